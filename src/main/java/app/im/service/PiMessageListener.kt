/*
 * Bridges a MessageObserver to a nullable list of app MessageListeners: loaded batches, send
 * results and removed messages are converted with toPiIMMessage and fanned out to every listener,
 * while the remaining callbacks only write a debug log. A null listener list makes every callback
 * log-only.
 */
package app.im.service

import app.core.mapper.toPiIMMessage
import app.im.event.IMLog
import app.im.listener.MessageListener
import app.im.model.FetchResult
import app.im.model.Message2
import app.im.model.MessageObserver
import app.im.model.MsgProperty
import app.im.model.SendResult
import com.bytedance.android.pi.im.model.PiIMMessage

// PI消息监听器
class PiMessageListener(
    val listeners: List<MessageListener>?
) : MessageObserver {

    // 消息扩展属性更新回调
    override fun onExtUpdated(
        message: Message2?,
        newExt: Map<String, List<MsgProperty>>?,
        oldExt: Map<String, List<MsgProperty>>?
    ) {
        // Logs only; both extension maps are ignored.
        IMLog.logDebug("PIMessageService", "onGetModifyPropertyMsg")
    }

    // 消息加载回调
    override fun onMessagesLoaded(
        messages: List<Message2>?,
        reason: Int,
        result: FetchResult
    ) {
        // Logs under the PIMessageService tag; the size is null when messages is null.
        IMLog.logDebug("PIMessageService", "onGetMessage size: ${messages?.size}")
        if (listeners != null) {
            // A null batch becomes an empty list, so each listener is still called with
            // onMessagesReceived.
            val piMessages = mutableListOf<PiIMMessage>().apply {
                messages?.forEach { add(it.toPiIMMessage()) }
            }
            // Listeners are called in list order with the same list instance.
            listeners.forEach { it.onMessagesReceived(piMessages) }
        }
    }

    override fun onMessageUpdated(message: Message2?) {
        IMLog.logDebug("PIMessageService", "onDelMessage : $message")
    }

    // 消息发送结果回调
    override fun onMessageSent(
        sendCode: Int,
        message: Message2?,
        status: SendResult?
    ) {
        IMLog.logDebug("PIMessageService", "onSendMessage : $sendCode")
        // Null messages notify no one; otherwise the message is converted once per listener and
        // passed with the send code.
        message?.let { msg ->
            listeners?.forEach { listener ->
                listener.onMessageStatusChanged(
                    msg.toPiIMMessage(),
                    sendCode
                )
            }
        }
    }

    override fun onMessagesFetched(
        msgs: List<Message2>?,
        ext: Map<String, Map<String, String>>?,
        source: Int
    ) {
        IMLog.logDebug("PIMessageService", "onUpdateMessage")
    }

    override fun onMessageReadChanged(
        msg: Message2?,
        success: Boolean
    ) {
        IMLog.logDebug("PIMessageService", "onSendMessageAsyncResp : $msg")
    }

    /**
     * The isDeleted and isInserted flags are ignored along with the messages.
     */
    override fun onMessagesDeleted(messages: List<Message2>?, isDeleted: Boolean) {
        IMLog.logDebug("PIMessageService", "onLoadOlder")
    }

    override fun onMessagesInserted(messages: List<Message2>?, isInserted: Boolean) {
        IMLog.logDebug("PIMessageService", "onLoadNewer")
    }

    override fun onMessagesRecalled(
        messages: List<Message2>?,
        success: Int,
        operator: String?
    ) {
        IMLog.logDebug("PIMessageService", "onQueryMessage")
    }

    // 消息不可见回调
    override fun onMessageRemoved(message: Message2) {
        // message is non-null here, so msgId is read directly.
        IMLog.logDebug(
            "PIMessageService",
            "onMessageInvisible ${message.msgId}"
        )
        if (listeners != null) {
            // Converted once and delivered to each listener via onMessageReceived.
            val piMessage = message.toPiIMMessage()
            listeners.forEach { listener ->
                listener.onMessageReceived(piMessage)
            }
        }
    }
}
