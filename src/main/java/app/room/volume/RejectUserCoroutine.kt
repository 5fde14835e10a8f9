/*
 * Rejects one user's mic application. It sends the reject request, then on the main thread updates
 * the apply list or shows a toast, and reports the outcome for the current room. Any exception
 * along the way is logged and not passed to the caller.
 */
package app.room.volume

import app.chat.adapter.MicApplyStatus
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.im.event.daisApplyRequestConfirm
import app.im.event.IMLog
import app.im.service.PiMikeService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An extension on ApplyListDialog, so it can read roomId and daisApplyAdapter, and must be called
 * from a coroutine.
 */
internal suspend fun ApplyListDialog.rejectUser(userInfo: UserInfo) {
    try {
        val rejectRostrum = PiMikeService.rejectRostrum(roomId, userInfo.uid)
        withContext(Dispatchers.Main) {
            when (rejectRostrum?.baseResp?.code) {
                0 -> {
                    // Marks the user as rejected and redraws the whole list so the row shows the
                    // new status.
                    daisApplyAdapter.statusByUser[userInfo] = MicApplyStatus.REJECT
                    daisApplyAdapter.notifyDataSetChanged()
                }
                // These codes show the server's message, falling back to a generic network error
                10102, 10103, 10104 -> {
                    val msg = rejectRostrum?.baseResp?.message ?: CommonUtils.getStringRes(R.string.network_invalid)
                    ToastUtils.showShort(CommonUtils.getAppContext(), msg)
                }
                else -> ToastUtils.showShort(CommonUtils.getAppContext(), CommonUtils.getStringRes(R.string.network_invalid))
            }
            val roomId = roomId
            val targetUid = userInfo.uid
            // A missing response is reported as code -1.
            val code = rejectRostrum?.baseResp?.code ?: -1
            PluginManager.safeGet(RoomService::class.java).getCurrentRoom()?.apply {
                // The report runs in GlobalScope, so it is not tied to the dialog's lifetime.
                GlobalScope.launch {
                    daisApplyRequestConfirm(roomId, this@apply, targetUid, 0, code)
                }
            }
        }
    } catch (e: Exception) {
        IMLog.logErrorWithThrowable("DiasApplyListDialog", "rejectUser error", e)
    }
}
