/*
 * One message_meta row: sender, conversation and message ids, message type, creation time and
 * text. MessageCacheListener deletes rows by message_id or conversation_id.
 */
package search.model

data class MessageMeta(
    val sender_id: String,
    val conversation_id: String,
    val message_id: String,
    val msgType: Int,
    val create_time: Long,
    val content: String
) {
    override fun toString(): String {
        return "MessageMeta(sender_id='$sender_id', conversation_id='$conversation_id', message_id='$message_id', " +
                "msgType=$msgType, create_time=$create_time, content='$content')"
    }
}
