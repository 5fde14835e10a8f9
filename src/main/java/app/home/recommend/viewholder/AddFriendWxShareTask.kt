/*
 * Shares the current user's profile for adding friends over WeChat: after fetching the user, it
 * queries a profile share token for their uid and hands it a ProfileShareAction carrying the
 * activity, channel, scene and callback.
 */
package app.home.recommend.viewholder

import androidx.fragment.app.Fragment
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import j.g.x0.a.b.a.d.ShareChannel
import app.share.panel.ProfileShareAction
import app.share.panel.ShareScene
import app.share.token.ShareTokenService

// 加好友
internal suspend fun addFriendWxShareTask(fragment: Fragment, shareResultCallback: ShareResultCallback) {
    // No share starts when fetchUserInfo returns null.
    val userInfo =
        PluginManager.getApi(ProfileApi::class.java).fetchUserInfo(false)
            ?: return
    val activity = fragment.activity!!
    val channelType = ShareChannel.WX
    val shareScene = ShareScene.ADD_FRIEND_SHARE
    ShareTokenService.queryShareToken(
        ShareTokenService.ShareTokenPage.Profile,
        userInfo.uid,
        ProfileShareAction(activity, channelType, userInfo, shareScene, shareResultCallback)
    )
}
