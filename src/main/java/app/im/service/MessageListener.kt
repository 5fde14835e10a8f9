/*
 * Listener for conversation previews that also receives batches of Message2 objects.
 */
package app.im.service

import app.im.model.Message2
import j.g.x.a.preview.ConvPreviewListener

interface MessageListener : ConvPreviewListener {

    fun onMessages(messages: List<Message2>)

}
