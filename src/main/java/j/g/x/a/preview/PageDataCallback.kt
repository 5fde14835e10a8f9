/*
 * Forwards a loaded page to the owning manager's listeners and ignores errors;
 * PreviewNotifyHandler uses it for catch-up loads.
 */
package j.g.x.a.preview

import app.event.listener.Listener
import app.im.model.ChatMessage
import app.im.model.IMError

class PageDataCallback(private val owner: ConvPreviewManager) : Listener<ChatMessage> {
    override fun onEvent(result: ChatMessage) {
        owner.notifyPageLoaded(result)
    }

    override fun onResult(error: IMError) {

    }
}
