/*
 * Casts the event to a message list, logs its size, and posts a MessageExtSyncRunnable carrying
 * the list and the checker to the checker's mainHandler; onResult does nothing.
 */
package app.im.presenter

import app.event.listener.Listener
import app.im.event.IMLog
import app.im.model.IMError
import app.im.model.Message2

class PreviewMessageCallback(private val checker: PreviewMessageChecker) : Listener<Any?> {

    override fun onEvent(eventValue: Any?) {
        val list: List<Message2>? = eventValue as List<Message2>?
        IMLog.logDebug("PreviewMessageChecker", "requestMessageList onSuccess " + list?.size)
        checker.mainHandler.post(MessageExtSyncRunnable(list, checker))
    }

    override fun onResult(result: IMError) {
    }
}
