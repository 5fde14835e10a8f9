/*
 * Shows friends as checkable rows and keeps the choice in selectedUserIds, a set of user IDs that
 * outlives view recycling. Each bind stores the row's userId on its holder and derives the
 * checkbox from the set, while a row tap toggles both. The creating screen reads friends and
 * selectedUserIds directly when it submits.
 */
package app.room.create

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser

import app.ui.binding2.CheckItemBinding
import app.hybrid.monitor.util.CommonUtils
import app.image.model.AvatarModel

import com.bumptech.glide.load.resource.bitmap.CircleCrop

import java.util.ArrayList

class FriendListAdapter(
    private val context: Context
) : RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>() {

    var friends: List<RecommendedUser> = ArrayList()
    /**
     * Being a set, repeated taps never add an ID twice; IDs stay here even if their user leaves
     * friends.
     */
    val selectedUserIds = mutableSetOf<Long>()

    override fun getItemCount(): Int = friends.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.room_recycler_item_select_friend, parent, false)
        // Binds the item views by hand; a missing one is reported by its resource name
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
            ?: throw missingViewError(view, R.id.checkbox)
        val iconImage = view.findViewById<ImageView>(R.id.iv_head_icon)
            ?: throw missingViewError(view, R.id.iv_head_icon)
        val nameContainer = view.findViewById<LinearLayout>(R.id.name_container)
            ?: throw missingViewError(view, R.id.name_container)
        val titleText = view.findViewById<TextView>(R.id.tv_name)
            ?: throw missingViewError(view, R.id.tv_name)
        val tvSource = view.findViewById<TextView>(R.id.tv_source)
            ?: throw missingViewError(view, R.id.tv_source)
        val binding = CheckItemBinding(
            view as LinearLayout, checkBox, iconImage, nameContainer, titleText, tvSource
        )
        return FriendViewHolder(binding)
    }

    private fun missingViewError(root: View, id: Int) =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val user = friends[position]
        // Lets a tap on a recycled holder act on the user bound now, not an earlier one.
        holder.userId = user.userId
        holder.binding.titleText.text = user.piUserScreenName()

        // Only relationType 5 shows the second line, filled with sourceUserName; otherwise it is
        // hidden, so a recycled row keeps no stale text.
        val isFromDouYinFriend = user.relationType == 5
        holder.binding.descText.run {
            isVisible = isFromDouYinFriend
            if (isFromDouYinFriend) {
                holder.binding.descText.text =
                    this@FriendListAdapter.context.getString(
                        R.string.room_create_from_douyin_friend,
                        user.sourceUserName
                    )
            }
        }
        CommonUtils.getImageRequestManagerFromContext(context)
            .asDrawable()
            .load(AvatarModel(user.piHeadIconUrl))
            .transform(CircleCrop())
            .into(holder.binding.clearImage)
        // Reset from the set on every bind, which clears state left by the row's previous user.
        holder.binding.checkBox.isChecked = selectedUserIds.contains(user.userId)
    }

    inner class FriendViewHolder(
        val binding: CheckItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * -1 marks a holder not yet bound; taps on it are ignored.
         */
        var userId = -1L

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (userId == -1L) {
                return
            }
            // Toggles from the current box state: an unchecked row for user 42 adds 42 to the set
            // and checks the box.
            val select = !binding.checkBox.isChecked
            if (select) {
                selectedUserIds.add(userId)
            } else {
                selectedUserIds.remove(userId)
            }
            binding.checkBox.isChecked = select
        }
    }
}
