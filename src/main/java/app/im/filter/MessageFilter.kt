package app.im.filter

import app.im.model.Message2

/**
 * 消息过滤器接口
 */
interface MessageFilter {
    /**
     * 检查消息列表中可显示的消息数量是否低于上限
     *
     * 此方法根据消息类型等条件过滤消息，
     * 只计算可显示的消息数量与上限进行比较。
     *
     * @param messages 要检查的消息列表
     * @return 如果列表至少有10条消息且其中可显示的消息少于10条则返回true，否则返回false
     */
    fun isBelowLimit(messages: List<Message2>?): Boolean

    /**
     * 根据过滤规则过滤消息列表
     *
     * 此方法返回符合过滤规则的消息子集。
     *
     * @param messages 要过滤的消息列表
     * @return 符合条件的消息列表
     */
    fun filterMessages(messages: List<Message2>?): List<Message2>
}
