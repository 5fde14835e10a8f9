/*
 * Handles the send button of the friend-request input dialog. It starts the request on a
 * main-thread coroutine and, without waiting for it, logs an analytics event and calls the
 * caller's right-click callback. When the result arrives, code 0 dismisses the dialog and relabels
 * the add button. Codes 10010, 10011 and 10500 keep the dialog open and toast the server message.
 * Any other code dismisses it with a generic failure toast. A null result changes nothing.
 */
package app.main.friend

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.bytedance.android.pi.R
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import app.core.locator.PluginManager
import app.account.login.LoginService
import home.net.HomeFriendRequest
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AddFriendConfirmAction(
    val msg: String,
    val friendApi: FriendApiImpl,
    val userID: Long,
    val page: String,
    val position: String,
    val logPb: String,
    val isRecommend: Int,
    val isInRoom: Int,
    val roomInfo: JSONObject,
    val rightClickAction: ((View, String) -> Unit)?,
    val addBtn: TextView?,
    val context: Context,

    ) : (Dialog, View, String) -> Unit {

    @OptIn(DelicateCoroutinesApi::class)
    override fun invoke(dialog: Dialog, view: View, inputContent: String) {
        // GlobalScope is not tied to the dialog or context, so the code below runs before the
        // request finishes.
        GlobalScope.launch(Dispatchers.Main) {
            val result = HomeFriendRequest.applyFriendRequest(userID, inputContent, logPb)
            result?.let {
                if (it.code == 0) {
                    dialog.dismiss()
                    addBtn?.text = context.resources.getString(R.string.home_added_friend)
                } else if (it.code == 10010
                    || it.code == 10011
                    || it.code == 10500
                ) {
                    ToastUtils.showShort(context, it.message)
                } else {
                    dialog.dismiss()
                    val failMsg = CommonUtils.getResources()
                        .getString(R.string.home_apply_friend_fail_due_to_shark)
                    ToastUtils.showShort(context, failMsg)
                }
            }
        }

        val msgType = if (inputContent == msg) "default" else "custom"

        val fromUserId = PluginManager.getApi(LoginService::class.java).getUserId()
        try {
            // If logPb is not JSON object text, this throws, no event is sent, and the callback
            // below still runs.
            val params = JSONObject(logPb)
            CommonUtils.safePut(params, "pi_user_id_from", fromUserId)
            CommonUtils.safePut(params, "pi_user_id_to", userID)
            CommonUtils.safePut(params, "pi_current_page", page)
            CommonUtils.safePut(params, "pi_current_position", position)
            CommonUtils.safePut(params, "pi_user_source", "pi")
            CommonUtils.safePut(params, "pi_request_user_is_in_room", isInRoom)
            CommonUtils.safePut(params, "pi_request_message_type", msgType)
            // The recommend flag is only written when the log params already carry one.
            if (params.optInt("pi_is_recommend", -1) != -1) {
                // A stored value of -1 is treated as absent too.
                CommonUtils.safePut(params, "pi_is_recommend", isRecommend)
            }
            // Room info is attached only when isInRoom is exactly 1.
            if (isInRoom == 1) {
                CommonUtils.safePut(params, "pi_request_user_room_info", roomInfo)
            }
            AppLogNewUtils.onEventV3("pi_send_friend_request", params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs whatever the request's outcome, since that outcome is not known yet here.
        rightClickAction?.invoke(view, inputContent)
    }
}
