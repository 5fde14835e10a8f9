package im.order

import app.im.model.Conversation
import im.model.IndexedMessage

/**
 * Contract for getting a conversation's next message and order index, and for taking note of a
 * message's order index.
 */
interface OrderIndexProvider {
    fun nextMessageIndex(conversation: Conversation): Long

    fun nextOrderIndex(conversation: Conversation): Long

    fun recordMessage(msg: IndexedMessage)
}
