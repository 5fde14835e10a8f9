/*
 * Keeps no state: each index is the conversation's last value plus one, and recorded messages are
 * ignored.
 */
package im.order

import app.im.model.Conversation
import im.model.IndexedMessage

class DefaultOrderIndexProvider : OrderIndexProvider {

    override fun nextMessageIndex(conversation: Conversation): Long {
        return conversation.lastMessageIndex + 1
    }

    override fun nextOrderIndex(conversation: Conversation): Long {
        return conversation.lastMessageOrderIndex + 1
    }

    /**
     * Nothing to track, since the indices come from the conversation alone.
     */
    override fun recordMessage(msg: IndexedMessage) {
    }
}
