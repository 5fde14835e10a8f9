package app.home.subpage.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.home.recommend.viewholder.SessionHolder
import com.bytedance.android.pi.R

/**
 * Row of a friend request: avatar, name, message and time, with the accept button or, once
 * accepted, the accepted label.
 */
class FriendApplyHolder(itemView: View) : SessionHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.home_subpage_friend_apply_avatar)
    val nameView: TextView = itemView.findViewById(R.id.home_subpage_friend_apply_name)
    val contentView: TextView = itemView.findViewById(R.id.home_subpage_friend_apply_content)
    val timeView: TextView = itemView.findViewById(R.id.home_subpage_friend_apply_time)
    val acceptButton: TextView = itemView.findViewById(R.id.home_subpage_friend_apply_accept)
    val acceptedView: TextView = itemView.findViewById(R.id.home_subpage_friend_apply_accepted)
}
