/*
 * Handles share results by overriding cancel, failure and success with empty bodies, so every
 * outcome is accepted and ignored.
 */
package app.home.recommend.viewholder

import j.g.x0.a.b.a.d.ShareChannel
import app.share.event.ShareEventHandler

class ShareResultCallback : ShareEventHandler() {
    override fun onShareCancel(channelType: ShareChannel) {
    }

    override fun onShareFailed(errorCode: Int, errorMsg: String, channelType: ShareChannel) {
    }

    override fun onShareSuccess(channelType: ShareChannel) {
    }
}
