/*
 * Shows a list of UserInfo as round avatars and passes taps to an optional UserClickListener. Each
 * bind loads headImg, falling back to the default drawable, and stores the UserInfo as the row
 * view's tag. A single shared click listener reads that tag back, so a tap reports the user most
 * recently bound to that row. With no listener set, taps do nothing.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.UserInfo
import im.view.holder.AvatarHolder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class OnlineUserAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Being a var, the whole list can be replaced; the adapter only reads it.
     */
    var users = mutableListOf<UserInfo>()
    var listener: UserClickListener? = null

    private val clickListener = object : View.OnClickListener {

        override fun onClick(v: View) {
            // The tag is set in onBindViewHolder before the listener is attached, so each tapped
            // row carries a UserInfo.
            val userInfo = v.tag as UserInfo
            listener?.onUserClick(userInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.recycler_item_im_online_user, parent, false)
        val holder = AvatarHolder(context, item)
        return holder
    }

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val avatarHolder = holder as AvatarHolder
        val userInfo = users[position]
        CommonUtils.loadImageRes(
            avatarHolder.binding.first,
            userInfo.headImg,
            R.drawable.home_page_user_default,
            MultiTransformation(
                CenterCrop(),
                CircleCrop()
            )
        )
        avatarHolder.itemView.tag = userInfo
        avatarHolder.itemView.setOnClickListener(clickListener)
    }
}
