/*
 * Opens the share panel for a user profile when invoked with an optional share key. It builds a
 * landing URL carrying a fresh track id, attaches a profile card and wires two callbacks. The
 * result handler releases profileShareListener on any outcome. The click handler fills the title
 * and text, tags the URL, reports the share and delegates to interceptPanelClick. The shown panel
 * is kept in profileShareListener until a result arrives, and the panel display is reported after
 * show.
 */
package app.share.panel

import android.app.Activity
import app.share.event.NoOpShareListener
import app.share.event.ShareEventHandler
import app.share.token.ShareScene as SharePanelType
import share.card.ShareProfileCard
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.panel2.SharePanel
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog

class ProfileSharePanelAction(
    private val activity: Activity,
    private val scene: ShareScene,
    private val userInfo: UserInfo
) : (String?) -> Unit {
    override fun invoke(shareKey: String?) {
        // Skips building, showing and reporting entirely when the activity is finishing.
        if (activity.isFinishing) return
        // One track id ties together the URL's td parameter, the profile card and the confirmShare
        // report.
        val trackId = ShareMonitor.generateRandomId()
        val shareUrl =
            "https://m.share.example/pi/landing-h5/profile/index.html?scene=${scene.sceneName}" +
                    "&behavior=initiative&td=$trackId"
        val builder = SharePanel.ShareDialogBuilder(activity, SharePanelType.ShareProfile)
            .setCoverUrl(userInfo.headIcon)
            .setShareUrl(shareUrl)
            .setExtra(
                ShareProfileCard(
                    uid = userInfo.uid,
                    shortUid = userInfo.shortId,
                    name = userInfo.nickname,
                    desc = userInfo.signature,
                    headIcon = userInfo.headIcon,
                    currentPage = "profile",
                    currentPosition = "default",
                    trackId = trackId
                )
            )
            .setShareResultCallback(object : ShareEventHandler() {
                // Each outcome clears profileShareListener, dropping the panel reference stored
                // after show().
                override fun onShareSuccess(channelType: j.g.x0.a.b.a.d.ShareChannel) {
                    profileShareListener = null
                }

                override fun onShareFailed(code: Int, errorMsg: String, channelType: j.g.x0.a.b.a.d.ShareChannel) {
                    profileShareListener = null
                }

                override fun onShareCancel(channelType: j.g.x0.a.b.a.d.ShareChannel) {
                    profileShareListener = null
                }
            })
            .setShareActionCallback(object : NoOpShareListener() {
                override fun handleResult(
                    item: j.g.x0.a.b.a.d.ShareItem?,
                    shareModel: j.g.x0.a.b.a.model.ShareContent?,
                    marker: j.g.x0.a.b.a.listener.Marker?
                ): Boolean {
                    // The title and text are set before the URL is tagged, and the title differs
                    // for DOUYIN_IM.
                    fillProfileShareText(activity, userInfo, shareModel)
                    shareModel?.let {
                        // shareKey is interpolated as is, so a null key appends share_key=null.
                        it.targetUrl += "&source=${getShareChannelName(it)}&share_key=$shareKey"
                    }
                    shareModel?.let {
                        ShareMonitor.confirmShare(
                            page = "profile",
                            position = "default",
                            shareType = ShareType.USER,
                            shareId = userInfo.uid.toString(),
                            trackId = trackId,
                            thirdPartUsers = listOf(
                                ShareMonitor.mapChannelName(
                                    j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(
                                        it.shareChanelType
                                    )
                                )
                            )
                        )
                    }
                    return interceptPanelClick(shareModel)
                }
            })
        // The value returned by show() is stored for the result callback to clear and is also used
        // for the log below, where null counts as failed.
        profileShareListener = builder.build().show()
        PiLog.i(
            "SharePanelHelper",
            "showShareProfilePanel ${if (profileShareListener != null) "success" else "failed"}"
        )
        // Reported after show whether or not a panel was returned.
        ShareMonitor.showSharePanel(
            page = "profile",
            position = "default",
            shareType = ShareType.USER,
            shareId = userInfo.uid.toString()
        )
    }

}
