package app.im.filter

import app.hybrid.monitor.util.CommonUtils
import app.im.model.Message2

/**
 * 默认消息过滤器
 *
 * 负责根据消息类型过滤消息，提供可复用的过滤逻辑。
 * 过滤规则：消息是否应该显示
 */
open class DefaultMessageFilter : MessageFilter {

    /**
     * 检查消息列表中可显示的消息数量是否低于上限
     *
     * @param messages 消息列表
     * @return 如果列表至少有10条消息且其中可显示的消息少于10条则返回true，否则返回false
     */
    override fun isBelowLimit(messages: List<Message2>?): Boolean {
        // Lists under 10 messages never count as below the limit, even when none would display.
        if (messages.isNullOrEmpty() || messages.size < 10) return false
        // Example: 12 messages with 3 hidden leaves 9 valid, so this returns true.
        val count = messages.count { isValidMessage(it) }
        return count < 10
    }

    /**
     * 根据过滤规则过滤消息列表
     *
     * @param messages 要过滤的消息列表
     * @return 过滤后的消息列表
     */
    override fun filterMessages(messages: List<Message2>?): List<Message2> {
        // An empty list comes back as the same instance; null becomes a new empty mutable list.
        if (messages.isNullOrEmpty()) return messages ?: mutableListOf()
        
        return messages.filter { isValidMessage(it) }
    }

    /**
     * 检查消息是否有效
     *
     * @param message 要检查的消息
     * @return 如果消息有效则返回true，否则返回false
     */
    open fun isValidMessage(message: Message2): Boolean {
        return CommonUtils.shouldShowChatMessage(message)
    }
}
