/*
 * Receives loaded pages, pushed messages with their old and new ext maps, and load errors for a
 * previewed conversation.
 */
package j.g.x.a.preview

import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.IndexedMessage

interface ConvPreviewListener {
    fun onPageLoaded(pageData: ChatMessage)
    fun onMessageReceived(message: IndexedMessage?, old: Map<String, String>?, current: Map<String, String>?)
    fun onLoadError(error: IMError)

}
