package app.home.subpage.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.home.recommend.viewholder.SessionHolder
import com.bytedance.android.pi.R

/**
 * Row of a group request: icon, title, subtitle and time, with an accept and a reject button.
 */
class GroupApplyHolder(itemView: View) : SessionHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.home_subpage_group_apply_avatar)
    val nameView: TextView = itemView.findViewById(R.id.home_subpage_group_apply_name)
    val contentView: TextView = itemView.findViewById(R.id.home_subpage_group_apply_content)
    val timeView: TextView = itemView.findViewById(R.id.home_subpage_group_apply_time)
    val acceptButton: TextView = itemView.findViewById(R.id.home_subpage_group_apply_accept)
    val rejectButton: TextView = itemView.findViewById(R.id.home_subpage_group_apply_reject)
}
