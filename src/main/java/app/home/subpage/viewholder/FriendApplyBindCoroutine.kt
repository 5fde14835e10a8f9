package app.home.subpage.viewholder

import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.android.pi.main.home.subpage.model.FriendApplyInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import home.net.HomeFriendRequest

/**
 * The accept click of a friend request row: approves [applyInfo]'s sender and, when the server
 * agrees, marks the request accepted (status 0) and shows the accepted label in [holder].
 */
class FriendApplyBindCoroutine(
    private val applyInfo: FriendApplyInfo,
    private val holder: FriendApplyHolder,
    @Suppress("unused") private val fragment: Fragment,
    @Suppress("unused") private val notification: NotificationItem
) {
    suspend fun run() {
        if (HomeFriendRequest.approveFriendRequest(applyInfo.userId)) {
            applyInfo.applyStatus = 0
            holder.acceptButton.visibility = View.GONE
            holder.acceptedView.visibility = View.VISIBLE
        }
    }
}
