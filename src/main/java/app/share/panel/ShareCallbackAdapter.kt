/*
 * A ShareEventHandler whose four outcome callbacks all do nothing, giving a handler that ignores
 * every share result.
 */
package app.share.panel

import app.share.event.ShareEventHandler
import j.g.x0.a.b.a.d.ShareChannel

class ShareCallbackAdapter : ShareEventHandler() {
    override fun onShareSuccess(channelType: ShareChannel) {
    }

    override fun onShareError(channelType: ShareChannel?) {
    }

    override fun onShareCancel(channelType: ShareChannel) {
    }

    override fun onShareFailed(errorCode: Int, errorMsg: String, channelType: ShareChannel) {
    }


}
