package app.im.model

/**
 * One page of conversation messages as a load returns it.
 *
 * @property messages the messages of the page
 * @property baseIndex the index the load started from
 * @property firstIndex the lowest index in the page, -1 for an empty page
 * @property conversationShortId the conversation's short id
 * @property conversationId the conversation's id
 */
class ChatMessage(
    val messages: List<Message2>?,
    val baseIndex: Long,
    val firstIndex: Long?,
    val conversationShortId: Long,
    val conversationId: String
) {
    /** Whether the server has more messages in the load's direction. */
    var hasMore: Boolean = false

    /** The page's messages, empty when there are none. */
    val messageList: List<Message2>
        get() = messages ?: emptyList()

    override fun toString(): String =
        "ChatMessage(size=${messageList.size}, baseIndex=$baseIndex, firstIndex=$firstIndex, " +
            "conversationId=$conversationId, hasMore=$hasMore)"
}
