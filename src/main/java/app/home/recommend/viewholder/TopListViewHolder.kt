/*
 * Binds one home top-list entry, finding its avatar, name and online-icon views once and putting a
 * click listener on the whole item. onItemClick opens the friend list for a placeholder entry or
 * shows the user's room through RoomService.
 */
package app.home.recommend.viewholder

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.pi.util.CancelableCoroutineScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class TopListViewHolder(itemView: View) : SessionHolder(itemView) {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main.immediate runs
     * work at once when already on the main thread.
     */
    var scopeHolder = CancelableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val avatar: ImageView = itemView.findViewById(R.id.home_top_list_avatar)
    val userName: AppCompatTextView = itemView.findViewById(R.id.home_top_list_user_name)
    val onlineIcon: ImageView = itemView.findViewById(R.id.home_top_list_online_icon)

    var job: Job? = null

    val clickListener: View.OnClickListener = UnavailableToastClickListener(itemView)

    init {
        itemView.setOnClickListener(clickListener)
    }

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        (baseInfo as UserInformation).run {
            // A userID of -1 marks the entry that opens the friend list instead of a room.
            // baseInfo must be a UserInformation or the cast throws.
            if (userID == -1L) {
                FriendListActivity.open(itemView.context, 1)
            } else {
                // the fourth argument (isCamera) is false, its default value
                PluginManager.getApi(RoomService::class.java).showRoom(
                    view!!.context, userID, false, false, 1,
                    AppLocation("main", "profile_window")
                )
            }
        }
    }
}
