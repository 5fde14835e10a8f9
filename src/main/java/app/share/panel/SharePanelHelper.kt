/*
 * Holds shared share state and helpers used by the panel callbacks: three global panel references,
 * channel-name lookup, profile text filling and interceptPanelClick. For WeChat shares using the
 * component strategy and for copy-link, interceptPanelClick consumes the click. It then shortens
 * the target URL on the top activity's lifecycle scope and copies a formatted link text to the
 * clipboard. Finally it either shows a toast or shows a dialog offering to open WeChat.
 */
package app.share.panel

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.router.adapter.PiRouteAdapter
import app.share.monitor.ShareMonitor
import app.slide.preview.ActivityStack
import app.shorten.LinkShortenService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

/**
 * Set from show() in profile sharing and cleared by that share's result callback.
 */
var profileShareListener: app.share.panel3.SharePanel? = null

/**
 * Cleared by the party and activity result callbacks.
 */
var partyShareListener: app.share.panel3.SharePanel? = null

var lastShareListener: app.share.panel3.SharePanel? = null

fun getShareChannelName(shareModel: j.g.x0.a.b.a.model.ShareContent): String {
    val nameWithSub = j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(shareModel.shareChanelType)
    // An empty mapped name becomes unknown, so the source URL parameter is never empty.
    return ShareMonitor.mapChannelName(nameWithSub).ifEmpty { "unknown" }
}

fun interceptPanelClick(shareModel: j.g.x0.a.b.a.model.ShareContent?): Boolean {
    val isWxShareWithComponent = shareModel?.shareChanelType == j.g.x0.a.b.a.d.ShareChannel.WX &&
            shareModel?.shareStrategy == j.g.x0.a.b.a.model.ShareStrategy.SHARE_WITH_COMPONENT
    val isCopyLink = shareModel?.shareChanelType == j.g.x0.a.b.a.d.ShareChannel.COPY_LINK
    // Only these two channels are consumed here, and every other channel returns false.
    if (isWxShareWithComponent || isCopyLink) {
        // When the top activity is absent or not a ComponentActivity, no work is launched, but the
        // click still counts as consumed.
        val activity = ActivityStack.getTopActivity() as? ComponentActivity
        activity?.lifecycleScope?.launch {
            // shareModel is non-null here because both checks above compare its channel to a
            // non-null constant.
            val shortUrlList = LinkShortenService.linkShorten(listOf(shareModel!!.targetUrl))
            // Only the first result is used, and an empty list or empty short URL leads to the
            // share_failed toast.
            if (!shortUrlList.isNullOrEmpty() && shortUrlList[0].shortUrl.isNotEmpty()) {
                val shortUrl = shortUrlList[0].shortUrl
                val content = activity.getString(R.string.share_panel_wx_share_link_content, shortUrl)
                // The formatted content, not the bare short URL, is copied for both channels.
                CommonUtils.copyToClipboard(content,"share_url")
                if (isCopyLink) {
                    ToastUtils.showResource(activity, R.string.share_panel_copy_link_success_toast)
                } else {
                    val dialogConfig = ShareLinkDialog.ShareLinkDialogConfig(activity).apply {
                        this.content = content
                        this.title = activity.getString(R.string.share_panel_wx_share_link_dialog_title)
                        this.actionText = activity.getString(R.string.share_panel_wx_share_link_dialog_button)
                        // Runs only on the dialog's action. The dialog is dismissed once the
                        // install check passes, and otherwise it stays open with a not-installed
                        // toast.
                        this.onActionClick = { dialog, _ ->
                            val api = WXAPIFactory.createWXAPI(CommonUtils.getAppContext(), "YOUR_WECHAT_APP_ID")
                            if (api.isWXAppInstalled) {
                                // Open WeChat only when its launch intent resolves to an activity
                                val context: Context = activity
                                val launchIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                                var isSuccess = false
                                // resolveActivity rules out a launch intent that no activity can
                                // handle. In that case isSuccess stays false, but the dialog still
                                // closes.
                                if (launchIntent != null &&
                                    context.packageManager.resolveActivity(launchIntent, 0) != null
                                ) {
                                    PiRouteAdapter.startActivity(
                                        com.bytedance.knot.base.Context.createInstance(
                                            context,
                                            null,
                                            "com/bytedance/android/pi/schema/OpenUrlManager",
                                            "openWeChat",
                                            ""
                                        ),
                                        launchIntent
                                    )
                                    isSuccess = true
                                }
                                PiLog.i("SharePanelHelper", "share link to WeChat, isSuccess = $isSuccess")
                                dialog.dismiss()
                            } else {
                                ToastUtils.showResource(
                                    activity,
                                    R.string.share_panel_wx_share_wx_not_install
                                )
                            }
                        }
                        this.cancelable = false
                        this.hasSecondaryAction = true
                    }
                    ShareLinkDialog(activity, dialogConfig).show()
                }
            } else {
                ToastUtils.showResource(activity, R.string.share_failed)
            }
        }
        return true
    }
    return false
}


fun fillProfileShareText(activity: Activity, userInfo: UserInfo, shareModel: j.g.x0.a.b.a.model.ShareContent?) {
    // The title defaults to the WX string and switches to the DY string only for DOUYIN_IM, and an
    // empty signature falls back to the generic profile content.
    var title = activity.getString(R.string.share_text_profile_title_wx, userInfo.nickname)
    if (shareModel?.shareChanelType == j.g.x0.a.b.a.d.ShareChannel.DOUYIN_IM) {
        title = activity.getString(R.string.share_text_profile_title_dy, userInfo.nickname)
    }
    var text = userInfo.signature
    if (text.isEmpty()) {
        text = activity.getString(R.string.share_text_profile_content)
    }
    // With a null shareModel these assignments do nothing, even though the strings were already
    // resolved.
    shareModel?.mTitle = title
    shareModel?.mText = text
}
