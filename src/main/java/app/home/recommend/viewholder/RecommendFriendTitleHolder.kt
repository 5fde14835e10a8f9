/*
 * Binds the title row of the recommended-friends list, whose layout depends on the host fragment:
 * the home screen shows the title and divider, while the add-friend screen shows a search entry
 * instead. For each of Douyin IM, WeChat and QQ, it shows the share entry only when that channel
 * is enabled and attaches a click listener. All three listeners share one ShareResultCallback.
 * Each entry also gets an exposure logger fed with page, position and uid values derived from the
 * same fragment check.
 */
package app.home.recommend.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.home.HomeFragment
import app.home.friendlist.AddFriendFragment
import app.hybrid.monitor.util.CommonUtils
import j.g.x0.a.b.a.d.ShareChannel
import app.share.util.ShareChannelUtil
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.RecommendTitleInfo
import com.bytedance.android.pi.ui.widget.exposure.ExposureLinearLayout

class RecommendFriendTitleHolder(itemView: View) : SessionHolder(itemView) {
    private val douyinShareLayout: ExposureLinearLayout = itemView.findViewById(R.id.home_item_share_tiktok)
    private val wechatShareLayout: ExposureLinearLayout = itemView.findViewById(R.id.home_item_share_wechat)
    private val qqShareLayout: ExposureLinearLayout = itemView.findViewById(R.id.home_item_share_qq)

    private val titleView: TextView = itemView.findViewById(R.id.home_item_session_recommend_title_title)
    val titleDivider: View = itemView.findViewById(R.id.home_item_session_recommend_title_divider)
    private val searchLayout: LinearLayout = itemView.findViewById(R.id.home_subpage_friend_search)

    /**
     * For a fragment that is neither HomeFragment nor AddFriendFragment, the title, divider and
     * search visibilities keep whatever a previous bind of this recycled holder set.
     */
    fun bind(recommendTitleInfo: RecommendTitleInfo, fragment: Fragment) {
        itemView.isClickable = false
        itemView.setBackgroundColor(CommonUtils.getAppResources().getColor(R.color.white))
        val isShareEntrance = fragment is HomeFragment
        if (isShareEntrance) {
            titleView.visibility = View.VISIBLE
            titleDivider.visibility = View.VISIBLE
            searchLayout.visibility = View.GONE
        } else if (fragment is AddFriendFragment) {
            searchLayout.visibility = View.VISIBLE
            titleView.visibility = View.GONE
            titleDivider.visibility = View.GONE
            searchLayout.setOnClickListener(ShowDialogClickListener(this))
        }
        itemView.isClickable = false
        // One callback instance is created per bind and given to all three click listeners.
        val shareResultCallback = ShareResultCallback()
        // A disabled channel hides its entry, but its click and exposure listeners are still set
        // below.
        douyinShareLayout.visibility = if (ShareChannelUtil.isChannelEnabled(ShareChannel.DOUYIN_IM)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        douyinShareLayout.setOnClickListener(ShareFirstClickListener(fragment, shareResultCallback))
        wechatShareLayout.visibility = if (ShareChannelUtil.isChannelEnabled(ShareChannel.WX)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        wechatShareLayout.setOnClickListener(ShareThirdClickListener(fragment, shareResultCallback))
        qqShareLayout.visibility = if (ShareChannelUtil.isChannelEnabled(ShareChannel.QQ)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        qqShareLayout.setOnClickListener(ShareSecondClickListener(fragment, shareResultCallback))

        // Example: a HomeFragment yields page main and position message_list; an AddFriendFragment
        // yields friend_add and default; any other fragment yields unknown and default.
        val position = if (isShareEntrance) {
            "message_list"
        } else {
            "default"
        }
        val page = when {
            isShareEntrance -> {
                "main"
            }

            fragment is AddFriendFragment -> {
                "friend_add"
            }

            else -> {
                "unknown"
            }
        }
        val uid = PluginManager.getApi(LoginService::class.java).getSessionTimeout().toString()
        douyinShareLayout.setExposureListener(ShareEntranceLogger(page, position, uid))
        wechatShareLayout.setExposureListener(WxShareEntranceLogger(page, position, uid))
        qqShareLayout.setExposureListener(QqShareEntranceLogger(page, position, uid))
    }
}
