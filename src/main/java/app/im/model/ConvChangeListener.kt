/*
 * Callbacks for added or updated messages and for updated or deleted conversations, by
 * conversation id.
 */
package app.im.model

interface ConvChangeListener {
    fun onMessageAdded(message: IndexedMessage)
    fun onMessageUpdated(message: IndexedMessage)
    fun onConvUpdated(cid: String)
    fun onConvDeleted(cid: String)
}
