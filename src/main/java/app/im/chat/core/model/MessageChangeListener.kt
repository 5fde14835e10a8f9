package app.im.chat.core.model

/** A stored message of the IM layer. */
typealias Message = app.im.model.Message2

/**
 * Told about changes of the stored messages: a message added, updated or deleted (by uuid), or
 * all messages of a conversation cleared.
 */
interface MessageChangeListener {
    fun onMessageAdded(message: Message)

    fun onMessageUpdated(message: Message)

    fun onMessageDeleted(uuid: String)

    fun onConversationCleared(conId: String)
}
