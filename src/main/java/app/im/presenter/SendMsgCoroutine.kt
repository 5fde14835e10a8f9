/*
 * Sends text through PIMessageService, then handles the response on the main dispatcher. Codes
 * 10207 and 10208 each show their own toast. Code 0 reports every returned message id and scrolls
 * the preview list to the top. Any other code, including a null response or baseResp, shows the
 * generic failure toast.
 */
package app.im.presenter

import app.chatroom.fragment.ChatRoomFragment
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils as MonitorCommonUtils
import app.identity.api.RoomService as RoomApi
import app.im.event.IMMessageEventUtils
import app.im.service.PIMessageService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发送消息
 */
class SendMsgCoroutine(
    private val content: String,
    private val convPreviewTask: PreviewChatPresenter2
) {

    suspend fun send() {
        // The preview presenter's lastIndex is sent together with the content.
        val response = PIMessageService.sendTextToUser(content, convPreviewTask.lastIndex)
        // The toasts, reporting and scrolling all run inside this block on Dispatchers.Main.
        withContext(Dispatchers.Main) {
            PluginManager.safeGet(RoomApi::class.java).getCurrentRoom()
            when {
                response?.baseResp?.code == 10207 -> { //无发言权限
                    ToastUtils.showResource(MonitorCommonUtils.getContext(), R.string.im_preview_not_permit)
                }

                response?.baseResp?.code == 10208 -> { //发言内容校验失败
                    ToastUtils.showResource(
                        MonitorCommonUtils.getContext(),
                        R.string.im_preview_send_msg_check_fail
                    )
                }

                response?.baseResp?.code == 0 -> { //发言成功
                    // dragState and the current room are read again for each message id. A null
                    // current room skips the report for that id, but the list still scrolls to the
                    // top.
                    response.messageIdList
                        .forEach { messageId ->
                            val dragState = ChatRoomFragment.dragState
                            val currentRoom = PluginManager.safeGet(RoomApi::class.java).getCurrentRoom()
                            currentRoom?.let {
                                IMMessageEventUtils.reportSendMessageOnlooker(messageId, 10001, it, dragState)
                            }
                        }

                    convPreviewTask.chatView.getMessageRecyclerView().scrollToPosition(0)
                }

                else -> { //发送消息失败
                    ToastUtils.showResource(MonitorCommonUtils.getContext(), R.string.im_send_msg_fail)
                }
            }
        }
    }

}
