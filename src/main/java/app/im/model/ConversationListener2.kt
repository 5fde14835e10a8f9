package app.im.model

/**
 * Told about changes of the cached conversations and of their member lists. Listeners are called
 * on the main thread, lower [count] first.
 */
interface ConversationListener2 {
    /** Order among the listeners: a lower count is told first. */
    val count: Int

    /** A conversation entered the cache. */
    fun onItemAdded(conversation: Conversation?)

    /** A conversation left the cache. */
    fun onItemRemoved(conversation: Conversation?)

    /** A conversation was replaced as a whole (for example dissolved). */
    fun onItemChanged(conversation: Conversation?)

    /** A cached conversation was updated; type is the reason ConversationManager was given. */
    fun onItemUpdated(conversation: Conversation?, type: Int)

    /** The stored member list of a conversation was loaded. */
    fun onListLoaded(conversationId: String?, members: List<ConversationMember>?)

    /** Members changed. */
    fun onListChanged(members: List<ConversationMember>?)
}
