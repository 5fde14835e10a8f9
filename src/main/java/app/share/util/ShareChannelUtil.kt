/*
 * Reports whether a channel is in the panel channel list ShareManager returns for the fixed key; a
 * channel not found counts as disabled.
 */
package app.share.util

import app.token.check.ShareManager
import j.g.x0.a.b.a.d.ShareChannel

object ShareChannelUtil {
    fun isChannelEnabled(type: ShareChannel): Boolean {
        val channelList = ShareManager.getInstance().getChannelsForPanel("6858_app_2")
        for (item in channelList) {
            if (item.channel == type) {
                return true
            }
        }
        return false
    }
}
