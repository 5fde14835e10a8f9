/*
 * Turns conversations, times and messages into strings for a provider to implement.
 */
package im.search.provider

import app.im.model.Conversation
import app.im.model.Message2

interface TextFormatter {
    fun formatTag(conversation: Conversation): String
    fun formatTime(time: Long): String
    fun formatContent(message: Message2): String
}
