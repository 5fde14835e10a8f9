/*
 * Supplies the searchable text of a message to the search formatter interface, while tag and time
 * formatting always return an empty string.
 */
package app.im.service

import app.im.event.MessageParser
import app.im.model.Conversation
import app.im.model.Message2
import com.bytedance.im.core.proto.MessageType
import im.search.provider.TextFormatter

class MessageTextProvider : TextFormatter {
    override fun formatContent(message: Message2): String {
        // Recalled, deleted, server-flagged or non-text messages yield an empty string, as does a
        // message whose parsed content is null.
        if (message.isRecalled
            || message.svrStatus != 0
            || message.isDeleted
            || message.getMsgType() != MessageType.MESSAGE_TYPE_TEXT.value
        ) {
            return ""
        }
        return MessageParser.parseMessageContent(message)?.msgContent?.toString() ?: ""
    }

    override fun formatTag(conversation: Conversation): String {
        return ""
    }

    override fun formatTime(timeMills: Long): String {
        return ""
    }
}
