package app.share.util

import app.token.check.ShareManager
import share.sdk.api.channel.ShareItemBase

object ShareChannelUtil {
    fun isChannelEnabled(type: ShareItemBase): Boolean {
        // A channel counts as enabled only if it appears in this fixed panel's channel list.
        val channelList = ShareManager.instance.getChannelsForPanel("6858_app_2")
        for (item in channelList) {
            if (item.itemBase == type) {
                return true
            }
        }
        return false
    }
}
