package app.im.presenter

import app.chatroom.fragment.ChatRoomFragment
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils as MonitorCommonUtils
import app.identity.api.RoomApi
import app.im.event.ReportSendMessageOnlookerCoroutine
import app.im.service.PIMessageService
import app.util.CommonUtils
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
    private val convPreviewTask: ConvPreviewTask
) {

    /**
     * The send runs on the caller's dispatcher. Toasts and scrolling switch to Main.
     */
    suspend fun send() {
        val response = PIMessageService.sendTextToUser(content, convPreviewTask.roomId)
        withContext(Dispatchers.Main) {
            PluginManager.safeGet(RoomApi::class.java).currentRoom
            // A null response or null baseResp matches no code and falls to the generic failure
            // toast.
            when {
                response?.baseResp?.code == 10207 -> { //无发言权限
                    CommonUtils.showToast(MonitorCommonUtils.getContext(), R.string.im_preview_not_permit)
                }

                response?.baseResp?.code == 10208 -> { //发言内容校验失败
                    CommonUtils.showToast(
                        MonitorCommonUtils.getContext(),
                        R.string.im_preview_send_msg_check_fail
                    )
                }

                response?.baseResp?.code == 0 -> { //发言成功
                    // One report goes out per returned message id, launched in GlobalScope so it
                    // outlives this call. Reports are skipped when there is no current room.
                    response.messageIdList
                        .forEach { messageId ->
                            val dragState = ChatRoomFragment.dragState
                            val currentRoom = PluginManager.safeGet(RoomApi::class.java).currentRoom
                            currentRoom?.let {
                                GlobalScope.launch(
                                    block = ReportSendMessageOnlookerCoroutine(messageId, 10001, it, dragState)
                                )
                            }
                        }

                    convPreviewTask.view.messageRecyclerView.oo000o(0)
                }

                else -> { //发送消息失败
                    CommonUtils.showToast(MonitorCommonUtils.getContext(), R.string.im_send_msg_fail)
                }
            }
        }
    }

}
