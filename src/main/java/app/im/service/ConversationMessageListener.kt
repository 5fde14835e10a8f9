/*
 * Forwards one conversation's new visible messages to PIMessageService, keyed by the conversation
 * ID as a string. Page loads, update batches and single received messages share one rule: dispatch
 * only if the ID is not in reportedMsgIds and CommonUtils.isMessageVisible accepts it, then record
 * the ID.
 */
package app.im.service

import app.hybrid.monitor.util.CommonUtils
import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.Message2

// 会话消息监听器
class ConversationMessageListener(
    val conversationId: Long
) : MessageListener {

    // 已上报的消息ID集合
    val reportedMsgIds = mutableSetOf<Long>()

    // 页面消息回调
    override fun onPageLoaded(core: ChatMessage) {
        // Null messages skip dispatch; an empty filtered result is still dispatched as an empty
        // list.
        core.messages?.let { messages ->
            val newMessages = messages.filter {
                // Recording inside the predicate means a duplicate ID within one batch passes only
                // once; invisible messages are not recorded.
                if (it.msgId !in reportedMsgIds &&
                    CommonUtils.isMessageVisible(it)
                ) {
                    // 记录已上报
                    reportedMsgIds.add(it.msgId)
                    true
                } else {
                    false
                }
            }
            PIMessageService.dispatchMessages(
                conversationId.toString(),
                newMessages
            )
        }
    }

    override fun onLoadError(error: IMError) {}

    // 消息更新回调
    override fun onMessages(messages: List<Message2>) {
        val newMessages = messages.filter {
            if (it.msgId !in reportedMsgIds &&
                CommonUtils.isMessageVisible(it)
            ) {
                // 记录已上报
                reportedMsgIds.add(it.msgId)
                true
            } else {
                false
            }
        }
        PIMessageService.dispatchMessages(
            conversationId.toString(),
            newMessages
        )
    }

    // 消息接收回调
    override fun onMessageReceived(
        message: Message2?,
        extra: Map<String, String>?,
        cond: Map<String, String>?
    ) {
        // Unlike the batch paths, nothing is dispatched when the message is filtered out.
        message?.let {
            if (it.msgId !in reportedMsgIds &&
                CommonUtils.isMessageVisible(it)
            ) {
                // 记录已上报
                reportedMsgIds.add(it.msgId)
                PIMessageService.dispatchMessages(
                    conversationId.toString(),
                    listOf(it)
                )
            }
        }
    }
}
