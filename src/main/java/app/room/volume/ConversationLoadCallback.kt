/*
 * Receives the outcome of a conversation load: the loaded conversation or the error.
 */
package app.room.volume

import app.im.model.Conversation
import app.im.model.IMError

interface ConversationLoadCallback {
    fun onLoadSucceeded(conversation: Conversation)
    fun onLoadFailed(error: IMError)
}
