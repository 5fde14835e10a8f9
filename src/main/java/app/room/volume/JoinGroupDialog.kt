/*
 * Shows a blocking dialog while a room action is submitted with the share token, then closes it
 * and either enters the room or toasts a failure. The request is launched in the dialog's scope
 * from onCreate, so it starts as soon as the dialog is created. Back press and outside touches are
 * turned off so the user cannot close it while the request is running.
 */
package app.room.volume

import android.content.Context
import android.os.Bundle
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomApi
import app.identity.api.RoomService
import app.im.binding.JoinGroupDialogBinding
import app.ui.dialog.BaseBindingDialog
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.launch

class JoinGroupDialog(context: Context, private val roomId: Long, private val shareToken: String) :
    BaseBindingDialog<JoinGroupDialogBinding>(context, R.style.Pi_Dialog_NoBackground, JoinGroupDialogBinding::inflate) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        getScope().launch {
            val response = PluginManager.safeGet(RoomApi::class.java).submitRoomAction(shareToken)
            // The dialog may already be gone when the response arrives, so dismiss it only while
            // it is still showing.
            if (isShowing) {
                dismiss()
            }
            // Only code 0 counts as success, and then roomId is entered. On failure, fall back to
            // generic text when there is no response or message.
            if (response != null && response.baseResp.code == 0) {
                PluginManager.safeGet(RoomService::class.java)
                    .enterRoom(CommonUtils.getAppContext(), roomId, location = AppLocation("group_share"))
            } else {
                val msg = response?.baseResp?.message ?: context.getString(R.string.im_join_group_fail)
                ToastUtils.showShort(CommonUtils.getAppContext(), msg)
            }
        }
    }
}
