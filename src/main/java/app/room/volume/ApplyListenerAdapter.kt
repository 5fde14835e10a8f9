/*
 * Handles the approve and reject actions from rows of the apply list on behalf of an
 * ApplyListDialog, using its roomId, its adapter and its lifecycleScope. Approving calls the
 * service, then marks the user ACCEPTED on success or shows a toast on failure. After that, if
 * there is a current room, it reports the result through daisApplyRequestConfirm. Rejecting hands
 * the user to the dialog inside the same scope.
 */
package app.room.volume

import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.chat.adapter.MicApplyStatus
import app.im.event.daisApplyRequestConfirm
import app.im.event.IMLog
import app.im.service.PiMikeService
import im.view.holder.UserInfoListener
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplyListenerAdapter(
  val dialog: ApplyListDialog
) : UserInfoListener {

  override fun onFollowClick(roomUserInfo: UserInfo) {
    dialog.lifecycleScope.launch {
      try {
        val response = PiMikeService.approveRostrum(
          dialog.roomId, roomUserInfo.uid
        )
        withContext(Dispatchers.Main) {
          // A null response gives a null code, which falls into the else branch.
          when (response?.baseResp?.code) {
            0 -> {
              // Status is keyed by the UserInfo object, and the whole list is rebound because no
              // row position is known here.
              dialog.daisApplyAdapter.statusByUser[roomUserInfo] = MicApplyStatus.ACCEPTED
              dialog.daisApplyAdapter.notifyDataSetChanged()
            }

            // For these codes the server's own message is shown, and the generic network string is
            // used when that message is null.
            10102, 10103, 10104 -> {
              val errorString =
                response?.baseResp?.message
                  ?: CommonUtils.getStringRes(R.string.network_invalid)
              ToastUtils.showShort(
                CommonUtils.getContext(),
                errorString
              )
            }

            else -> {
              ToastUtils.showShort(
                CommonUtils.getContext(),
                CommonUtils.getStringRes(R.string.network_invalid)
              )
            }
          }
          // The report is sent whatever the outcome was, using -1 when the response or its code is
          // null.
          val curRoom = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
          if (curRoom != null) {
            // Launching in GlobalScope means closing the dialog does not cancel the report.
            GlobalScope.launch {
              daisApplyRequestConfirm(
                dialog.roomId,
                curRoom,
                roomUserInfo.uid,
                1,//1同意
                response?.baseResp?.code?:-1
              )
            }
          }
        }
      } catch (t: Exception) {
        // Any exception, including one from the room lookup, is only logged, and no toast is
        // shown.
        IMLog.logErrorWithThrowable("DiasApplyListDialog", "approveUser error", t)
      }
    }
  }

  override fun onUnfollowClick(roomUserInfo: UserInfo) {
    dialog.lifecycleScope.launch {
      dialog.rejectUser(roomUserInfo)
    }
  }
}
