/*
 * RecyclerView adapter that shows users as rows, each with a round avatar and a nickname. Tapping
 * a row starts the user-info activity for that user. onCreateViewHolder inflates a row and checks
 * its two required views. onBindViewHolder fills them and stores the UserInfo on the holder, whose
 * click listener reads it back for the uid. Avatars load through the image request manager taken
 * from the given FragmentActivity.
 */
package app.profile.settings.blocklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.impl.ProfileApiImpl
import app.profile.binding.IconRowBinding
import app.image.model.AvatarModel
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import androidx.fragment.app.FragmentActivity
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class BlocklistAdapter(private val requestManager: FragmentActivity) : RecyclerView.Adapter<BlocklistAdapter.UserViewHolder>() {

    /**
     * A null list counts as empty. Assigning a new list does not notify the adapter on its own.
     */
    var users: List<UserInfo>? = null

    override fun getItemCount(): Int {
        return this.users?.size ?: 0
    }

    override fun onBindViewHolder(holder: UserViewHolder, i: Int) {
        // The !! relies on users being non-null whenever a position is bound; getItemCount returns
        // 0 for null, so a null list yields no rows to bind.
        val user = users!![i]

        // Stored so that onClick opens the user this holder currently shows, since holders are
        // reused across positions.
        holder.user = user

        holder.binding.labelText.text = user.nickname
        // CircleCrop makes the avatar round. Loading into the same ImageView replaces any request
        // still pending for the holder's previous user.
        CommonUtils.getImageRequestManagerFromActivity(requestManager)
                .asDrawable()
                .load(AvatarModel(user.headIcon))
                .transform(CircleCrop())
                .into(holder.binding.icon)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): UserViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.profile_activity_blocklist_item_view, viewGroup, false)
        // 记录当前查找的视图 ID，缺失时用于异常信息
        var missingId = R.id.image
        val image = view.findViewById<ImageView>(R.id.image)
        if (image != null) {
            missingId = R.id.name
            val name = view.findViewById<TextView>(R.id.name)
            if (name != null) {
                // The root is cast to LinearLayout. If image is found but name is not, missingId
                // is R.id.name and the exception below names it.
                return UserViewHolder(IconRowBinding(view as LinearLayout, image, name))
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    inner class UserViewHolder(val binding: IconRowBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        var user: UserInfo? = null

        init {
            this.binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Does nothing if the holder has never been bound.
            this.user?.let { ProfileApiImpl.startUserInfoActivity(v.context, it.uid) }
        }
    }

}
