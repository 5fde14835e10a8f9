/*
 * Hands out rising per-conversation message and order indices, tracked in two in-memory maps keyed
 * by conversation id. The highest order index seen is also written through ImDatabaseDao under
 * KEY_INDEX. nextOrderIndex reads that value back when its in-memory value lags the conversation.
 * Conversations with a null or empty id get the conversation's last index plus one, with no map or
 * store involved.
 */
package im.order

import app.im.model.Conversation
import im.model.IndexedMessage
import app.msg.index.ImDatabaseDao
import java.util.concurrent.ConcurrentHashMap

object ConversationOrderIndexProvider : OrderIndexProvider {
    const val KEY_INDEX = "optional_order_index"
    private val orderIndexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap() }

    private val indexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap() }

    /**
     * 新消息索引
     */
    override fun nextMessageIndex(conversation: Conversation): Long {
        val conversationId = conversation.conversationId
        if (conversationId.isNullOrEmpty()) {
            return conversation.lastMessageIndex + 1
        }
        var builtIndex = this.indexMap[conversation.conversationId] ?: 0L
        // The larger of the map value and the conversation's last index, plus one. For example,
        // map 5 and lastMessageIndex 8 give 9; a second call with 8 still there gives 10.
        val newIndex =
                if (builtIndex < conversation.lastMessageIndex) {
                    conversation.lastMessageIndex
                } else {
                    builtIndex
                } + 1
        this.indexMap[conversation.conversationId] = newIndex
        return newIndex
    }

    override fun nextOrderIndex(conversation: Conversation): Long {
        val conversationId = conversation.conversationId
        if (conversationId.isNullOrEmpty()) {
            return conversation.lastMessageOrderIndex + 1
        }
        var builtIndex = this.orderIndexMap[conversationId] ?: 0L
        // The stored value is read only when the in-memory value lags the conversation, for
        // example when the map has no entry yet.
        if (builtIndex < conversation.lastMessageOrderIndex) {
            val optionalValue =
                    ImDatabaseDao.getConversationKvValue(conversationId, KEY_INDEX)?.toLongOrNull()
                            ?: 0L
            builtIndex = maxOf(conversation.lastMessageOrderIndex, optionalValue)
        }
        val newIndex = builtIndex + 1
        this.orderIndexMap[conversationId] = newIndex
        return newIndex
    }

    override fun recordMessage(msg: IndexedMessage) {
        val conversationId = msg.conversationId ?: return
        val index = msg.orderIndex
        var builtIndex = this.orderIndexMap[conversationId] ?: 0L
        val maxIndex = maxOf(index, builtIndex)
        // The store is written only when this message raises the maximum, so older or equal
        // indices cost no database write.
        if (maxIndex != builtIndex) {
            ImDatabaseDao.insertOrUpdateConversationKv(
                    conversationId,
                    KEY_INDEX,
                    maxIndex.toString()
            )
        }
        // maxIndex is never below builtIndex, so recording never lowers the map.
        this.orderIndexMap[conversationId] = maxIndex
    }
}
