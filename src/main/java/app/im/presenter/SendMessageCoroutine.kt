/*
 * Sends text to the room's IM id, then maps the response on the main thread. Codes 10207 and 10208
 * get their own toasts. Code 0 reports each returned message id, and anything else shows a generic
 * send-failure toast.
 */
package app.im.presenter

import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.im.event.IMMessageEventUtils
import app.im.service.PIMessageService
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun sendMessageCoroutine(content: String, roomInfo: RoomInfo, chatShowType: Int) {
    val resp = PIMessageService.sendTextToUser(content, roomInfo.imRoomId)
    withContext(Dispatchers.Main) {
        when {
            // A null resp or baseResp makes this comparison false, so such responses fall through
            // to the else branch.
            resp?.baseResp?.code == 10207 -> {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.im_preview_not_permit)
            }
            resp?.baseResp?.code == 10208 -> {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.im_preview_send_msg_check_fail)
            }
            resp?.baseResp?.code == 0 -> {
                // For two returned ids, two separate report coroutines are launched, each with its
                // own current-room lookup.
                for (messageId in resp.messageIdList) {
                    // Messages are only reported while a room is current
                    PluginManager.safeGet(RoomService::class.java).getCurrentRoom()?.let { room ->
                        GlobalScope.launch {
                            IMMessageEventUtils.reportSendMessageOnlooker(messageId, 10001, room, chatShowType)
                        }
                    }
                }
            }
            else -> {
                // Covers null responses and every code other than 0, 10207 and 10208.
                ToastUtils.showResource(CommonUtils.getContext(), R.string.im_send_msg_fail)
            }
        }
    }
}
