/*
 * Leaves the current room. It returns silently if no room info is loaded and shows a toast instead
 * of leaving for member type 4 or room type 1. Otherwise it runs leaveRoomJob off the caller's
 * thread and dismisses the dialog only when that job succeeds.
 */
package app.room.detail.presenter

import android.app.Dialog
import app.room.data.leaveRoomJob
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RoomDetailPresenter.leaveRoomSuspend(dialog: Dialog) {
    val it = activity.viewModel.roomInfo
    if (it == null) {
        return
    }
    // member type 4 and room type 1 have to transfer ownership before leaving
    if (it.myMemberType == 4 || it.metaInfo.roomType == 1) {
        ToastUtils.showResource(
            activity, R.string.room_detail_msg_leave_room_transfer_ownership_first
        )
        return
    }
    // The job runs on Dispatchers.Default. On failure the dialog stays open and a failure toast is
    // shown.
    val success = withContext(Dispatchers.Default) { activity.viewModel.roomManager.leaveRoomJob() }
    if (!success) {
        ToastUtils.showResource(
            activity, R.string.room_detail_msg_leave_room_failed
        )
    } else {
        dialog.dismiss()
    }
}
