/*
 * Keeps one ConversationMessageFeed per conversation ID, each with a ConversationMessageListener
 * attached at creation.
 */
package app.im.service

import j.g.x.a.preview.PreviewNotifyHandler

/**
 * 会话消息流注册表。
 * 每个会话对应一个 ConversationMessageFeed。
 * 提供 obtain / remove 映射对外接口。
 */
object ConversationRegistry {

    // 会话消息流映射表
    @JvmField
    val conversations = mutableMapOf<Long, ConversationMessageFeed>()

    // 移除会话消息流
    @JvmStatic
    fun remove(conversationId: Long) {
        // Unknown IDs return early; otherwise the queued refreshTask and pollTask are removed from
        // their handlers and the session is dropped from PreviewNotifyHandler before the map entry
        // goes.
        val feed = conversations[conversationId] ?: return
        val observer = feed.observer
        observer.mainHandler.removeCallbacks(observer.refreshTask)
        val session = feed.session
        session.handler.removeCallbacks(session.pollTask)
        PreviewNotifyHandler.managers.remove(session)
        conversations.remove(conversationId)
    }

    // 获取会话消息流，不存在时创建
    @JvmStatic
    fun obtain(conversationId: Long): ConversationMessageFeed {
        // Repeated calls return the same feed, so the listener is added only once.
        return conversations.getOrPut(conversationId) {
            ConversationMessageFeed(
                conversationId.toString(),
                conversationId,
                2,
                0
            ).apply {
                // 添加监听器
                addObserver(ConversationMessageListener(conversationId))
            }
        }
    }
}
