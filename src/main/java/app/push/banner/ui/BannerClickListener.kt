/*
 * Handles a tap on a notification banner's action button. Every tap first logs the bubble click
 * and a "handle_btn" push event, and then the banner's style picks the path. For
 * "friend_apply_bubble" it calls the party UI API for the target user inside the hosting
 * activity's lifecycle scope. It then shows a failure toast or success button text, and reports a
 * confirm event. Any other style passes action code 3 to the owning view and opens the banner's
 * scheme.
 */
package app.push.banner.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.log.FriendRequestEvents
import app.hybrid.monitor.util.CommonUtils
import app.push.innerpush.InnerPushLog
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import banner.handler.PageNameResolver
import banner.handler.TopActivityHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import party.api.PartyUiApi

class BannerClickListener(
    private val bannerInfo: NotificationBannerInfo,
    private val owner: NotificationBannerView
) : View.OnClickListener {
    override fun onClick(viewTmp: View) {
        InnerPushLog.reportClickBubble(bannerInfo.bubbleId)
        InnerPushLog.clickPushLog(bannerInfo.logPb, "handle_btn")
        if (bannerInfo.style == "friend_apply_bubble") {
            (owner.context as BaseActivity).lifecycleScope.launch {
                // targetUser must be non-null and numeric, since !! throws on null and toLong
                // throws on anything else.
                val ret = PluginManager.getApi(PartyUiApi::class.java)
                    .cancelParty(bannerInfo.data.targetUser!!.toLong())
                withContext(Dispatchers.Main) {
                    if (!ret) {
                        ToastUtils.showShort(
                            owner.context,
                            CommonUtils.getAppResources()
                                .getString(R.string.push_approve_fail)
                        )
                    } else owner.handleButton.text =
                        CommonUtils.getAppResources()
                            .getString(R.string.push_approve_success)
                    // This runs after both outcomes, so the confirm event is reported even when
                    // ret is false.
                    FriendRequestEvents.reportFriendRequestConfirm(
                        PluginManager.getApi(LoginService::class.java)
                            .sessionKey,
                        bannerInfo.data.targetUser!!.toLong(),
                        PageNameResolver.getPageName(TopActivityHolder.shared.topActivity),
                        "default",
                        bannerInfo.logPb
                    )
                }
            }
        } else {
            owner.handleAction(3)
            owner.openUrl(bannerInfo.data.scheme)
        }
    }

}
