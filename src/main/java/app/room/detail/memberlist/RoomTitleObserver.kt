/*
 * Keeps the member list toolbar title showing the room's member count, updating it on each room
 * info emission whose errorCode is 0.
 */
package app.room.detail.memberlist

import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.detail.memberlist.AllMemberListActivity
import kotlinx.coroutines.flow.collect

internal class RoomTitleObserver(private val activity: AllMemberListActivity) {
    /**
     * collect returns only when the flow completes or the caller's coroutine is cancelled;
     * emissions with a non-zero errorCode leave the previous title in place.
     */
    suspend fun observe() {
        activity.viewModel.roomInfoFlow.collect { roomInfo ->
            if (roomInfo.errorCode == 0) {
                // set the title
                val count = roomInfo.userCount.members
                activity.binding.toolbar.setTitle(
                    activity.getString(R.string.room_member_list_title, count)
                )
            }
        }
    }
}
