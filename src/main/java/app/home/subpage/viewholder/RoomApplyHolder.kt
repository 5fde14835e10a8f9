/*
 * Holds the views of one room-application row and switches them from the pending state to a
 * decided one. Clicking the row resets its background and, for a RoomUserItem, opens that user's
 * profile. ApplyRoomCoroutine and CheckRoomCoroutine call showApproved or showRejected on the main
 * thread once their request returns, and both hide the agree and reject buttons.
 */
package app.home.subpage.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.hybrid.monitor.util.getAppResources
import app.home.recommend.viewholder.SessionHolder
import app.profile.impl.ProfileApi
import app.core.locator.PluginManager.safeGet
import app.room.apply.info.RoomUserItem
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo

class RoomApplyHolder(itemView: View) : SessionHolder(itemView) {

    val nameView: TextView = itemView.findViewById(R.id.home_subpage_room_apply_name)
    val subtitleView: TextView = itemView.findViewById(R.id.home_subpage_room_apply_subtitle)
    val timeView: TextView = itemView.findViewById(R.id.home_subpage_room_apply_time)
    val avatarView: ImageView = itemView.findViewById(R.id.home_subpage_room_apply_avatar)
    val agreeContainer: FrameLayout = itemView.findViewById(R.id.home_subpage_room_agree_container)
    val rejectContainer: FrameLayout = itemView.findViewById(R.id.home_subpage_room_reject_container)
    val agreedButton: TextView = itemView.findViewById(R.id.home_subpage_room_agreed_btn)

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        // Runs before the type check, so every click turns the background white, whatever the item
        // is.
        itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.white))
        when (baseInfo) {
            is RoomUserItem -> {
                // A null user info or ID anywhere in this chain skips opening the profile without
                // an error.
                baseInfo.baseUserInfo?.userID?.toLong()?.let {
                    safeGet(ProfileApi::class.java).startUserInfoActivity(itemView.context, it)
                }
            }
        }
    }

    /**
     * Hides both action buttons and reuses agreedButton as a status label; showRejected differs
     * only in the string it shows.
     */
    fun showApproved() {
        agreeContainer.visibility = View.GONE
        rejectContainer.visibility = View.GONE
        // The text is set before the view is made visible, so the label never appears with old
        // text.
        agreedButton.text = getAppResources().getString(R.string.home_approve_room)
        agreedButton.visibility = View.VISIBLE
    }

    fun showRejected() {
        agreeContainer.visibility = View.GONE
        rejectContainer.visibility = View.GONE
        agreedButton.text = getAppResources().getString(R.string.home_reject_room)
        agreedButton.visibility = View.VISIBLE
    }
}
