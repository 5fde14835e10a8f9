/*
 * Launches a share of a user's profile to one channel when invoked with an optional share key. It
 * builds a title, text, avatar image and landing URL tagged with the scene and a random track id,
 * then hands them to ShareLauncher. One inner class forwards share outcomes to the caller's
 * handler; the other, run at verify time, appends the channel and share key to the URL and reports
 * the confirmed share under the same track id.
 */
package app.share.panel

import android.app.Activity
import app.share.event.DisabledShareFeature
import app.share.event.ShareEventHandler
import app.share.token.ShareScene as ShareKind
import app.share.launcher.ShareLauncher
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.model.ShareContent

class ProfileShareAction(
    private val activity: Activity, private val shareType: ShareChannel,
    private val userInfo: UserInfo, private val scene: ShareScene, private val callback: ShareEventHandler
) : (String?) -> Unit {
    override fun invoke(shareKey: String?) {
        // Skips the share entirely when the activity is already finishing, so nothing is launched
        // from an activity that is going away.
        if (activity.isFinishing) {
            return
        }

        // Only DOUYIN_IM gets the dy title; every other channel uses the wx title, both formatted
        // with the nickname.
        val shareDesc = if (shareType == ShareChannel.DOUYIN_IM) {
            activity.getString(R.string.share_text_profile_title_dy, userInfo.nickname)
        } else {
            activity.getString(R.string.share_text_profile_title_wx, userInfo.nickname)
        }

        val shareContent = activity.getString(R.string.share_text_profile_content)
        // The same td goes into the URL and into FriendShareActionCallback, so the confirmShare
        // report can be matched to this link.
        val td = ShareMonitor.generateRandomId()
        // The URL already ends in a query string, so verify can append further parameters starting
        // with an ampersand.
        val shareUrl =
            "https://m.share.example/landing-h5/profile/index.html?scene=${scene.sceneName}&behavior=initiative&td=${td}"

        // ShareKind is the aliased token-module ShareScene, distinct from the panel ShareScene
        // enum held in scene.
        val params = ShareLauncher.ShareParams(activity, ShareKind.ShareProfile)
        params.title = shareDesc
        params.text = shareContent
        params.imageUrl = userInfo.headIcon
        params.targetUrl = shareUrl

        params.channelType = shareType
        params.eventCallback = ProfileShareCallbackWrapper(callback)
        params.shareCallback = FriendShareActionCallback(activity, userInfo, shareKey, scene, td)
        ShareLauncher(params).launch()
    }

    private class FriendShareActionCallback(
        private val activity: Activity,
        private val userInfo: UserInfo,
        private val shareKey: String?,
        private val scene: ShareScene,
        private val td: String
    ) : DisabledShareFeature() {

        override fun verify(shareModel: ShareContent?, marker: Marker?): Boolean {
            // Runs before the URL rewrite and receives the model even when it is null.
            fillProfileShareText(activity, userInfo, shareModel)
            shareModel?.apply {
                // Example: a URL ending td=abc with channel name X and key k becomes
                // td=abc&source=X&share_key=k; a null shareKey appends the text null.
                targetUrl = buildString {
                    append(targetUrl)
                    append("&source=")
                    append(getShareChannelName(this@apply))
                    append("&share_key=")
                    append(shareKey)
                }
            }
            shareModel?.apply {
                // Reported as a USER share whose id is the profile uid and whose position is the
                // scene name.
                ShareMonitor.confirmShare(
                    page = "friend_add",
                    position = scene.sceneName,
                    shareType = ShareType.USER,
                    shareId = userInfo.uid.toString(),
                    trackId = td,
                    thirdPartUsers = listOf(
                        ShareChannel.getShareItemTypeName(shareChanelType)
                            .run { ShareMonitor.mapChannelName(this) })
                )
            }
            return interceptPanelClick(shareModel)
        }
    }

    /**
     * Forwards each of the four outcomes unchanged to the wrapped handler.
     */
    private class ProfileShareCallbackWrapper(private val callback: ShareEventHandler) : ShareEventHandler() {
        override fun onShareSuccess(channelType: ShareChannel) {
            callback.onShareSuccess(channelType)
        }

        override fun onShareError(channelType: ShareChannel?) {
            callback.onShareError(channelType)
        }

        override fun onShareCancel(channelType: ShareChannel) {
            callback.onShareCancel(channelType)
        }

        override fun onShareFailed(errorCode: Int, errorMsg: String, channelType: ShareChannel) {
            callback.onShareFailed(errorCode, errorMsg, channelType)
        }
    }

}
