/*
 * Completes a pending join: clears joinPending, hides the join button, refreshes the session's
 * room info and shows a success toast.
 */
package app.room.intro

import app.room.data.RoomSessionManager
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

fun ApplyRoomPresenter.finishJoinPending() {
    joinPending = false
    updateJoinButton(true)
    RoomSessionManager.refreshRoomInfo(session)
    ToastUtils.showResource(activity, R.string.room_main_join_group_success_toast)
}
