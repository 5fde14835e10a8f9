/*
 * Shares the current user's profile for adding friends over Douyin IM: after fetching the user, it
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
internal suspend fun addFriendDouyinShareTask(fragment: Fragment, shareResultCallback: ShareResultCallback) {
    // A null user ends the task with no share started.
    val userInfo =
        PluginManager.getApi(ProfileApi::class.java).fetchUserInfo(false)
            ?: return
    val activity = fragment.activity!!
    val channelType = ShareChannel.DOUYIN_IM
    val shareScene = ShareScene.ADD_FRIEND_SHARE
    ShareTokenService.queryShareToken(
        ShareTokenService.ShareTokenPage.Profile,
        userInfo.uid,
        ProfileShareAction(activity, channelType, userInfo, shareScene, shareResultCallback)
    )
}
