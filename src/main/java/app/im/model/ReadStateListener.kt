package app.im.model

/**
 * Hears the unread counts of conversations (by conversation id) and of columns.
 */
interface ReadStateListener {
    fun onReadStateUpdated(convUnreads: MutableMap<String, Long>?, columnUnreads: MutableMap<String, Boolean>?)
}
