/*
 * Listens for preview message results and writes a fixed debug log line from both the event and
 * the error callback.
 */
package app.im.service

import app.event.listener.Listener
import app.im.event.IMLog
import app.im.model.ChatMessage
import app.im.model.IMError

class PreviewMessageCallback : Listener<ChatMessage> {
    override fun onEvent(piMessage: ChatMessage?) {
        var msg = piMessage as ChatMessage?
        IMLog.logDebug("PreviewMessage", "checkInitPreviewConManager onSuccess")
    }

    override fun onResult(msg: IMError?) {
        IMLog.logDebug("PreviewMessage", "onFailure onSuccess")
    }
}
