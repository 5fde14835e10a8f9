/*
 * Binds one recommended-friend row: it fills the avatar, title, subtitle and button text from a
 * RecommendFriendInfo and wires the add and ignore buttons to listener objects that carry the
 * item, this holder and the hosting fragment. bind must run before those listeners fire, because
 * it sets subfragment, which the ignore flow reads to pick the logged page. Tapping the row opens
 * the recommended user's profile.
 */
package app.home.recommend.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.locator.PluginManager
import app.home.HomeFragment
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApi
import app.share.event.ShareEventHandler
import account.api.job.isNotEmpty
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import j.g.x0.a.b.a.d.ShareChannel

class RecommendFriendViewHolder(itemView: View) : SessionHolder(itemView) {
    val avatar: ImageView = itemView.findViewById(R.id.home_recommend_list_avatar)

    val title: TextView = itemView.findViewById(R.id.home_recommend_title)
    val subtitle: TextView = itemView.findViewById(R.id.home_recommend_subtitle)
    val addButton: TextView = itemView.findViewById(R.id.home_recommend_add)
    val ignoreIcon: ImageView = itemView.findViewById(R.id.home_recommend_ignore)
    lateinit var subfragment: Fragment
    /**
     * One callback per holder; shareProfile passes it to ProfileShareAction.
     */
    val callback = ShareChannelCallback()

    class ShareChannelCallback : ShareEventHandler() {
        override fun onShareCancel(channelType: ShareChannel) {
        }

        override fun onShareFailed(code: Int, errorMsg: String, channelType: ShareChannel) {
        }

        override fun onShareSuccess(channelType: ShareChannel) {
        }
    }

    fun bind(recommendFriendInfo: RecommendFriendInfo, position: Int, adapter: RecyclerView.Adapter<SessionHolder>, fragment: Fragment) {
        subfragment = fragment

        // relationType 为 3 时展示来源账号的信息，按钮改为邀请
        if (recommendFriendInfo.relationType != 3) {
            itemView.isClickable = true
            if (recommendFriendInfo.piHeadIconUrl.isNotEmpty()) {
                CommonUtils.loadImage(avatar, recommendFriendInfo.piHeadIconUrl!!, R.drawable.home_page_user_default)
            }
            title.text = recommendFriendInfo.piUserName
            addButton.text = CommonUtils.getAppResources().getString(R.string.home_add_friend_btn)
            // The subtitle names the source account the friend came from, using the
            // home_douyin_friend_name format string.
            subtitle.text = CommonUtils.getAppResources().getString(R.string.home_douyin_friend_name, recommendFriendInfo.sourceUserName)
        } else {
            itemView.isClickable = false
            if (recommendFriendInfo.sourceHeadIconUrl.isNotEmpty()) {
                CommonUtils.loadImage(avatar, recommendFriendInfo.sourceHeadIconUrl!!, R.drawable.home_page_user_default)
            }
            title.text = recommendFriendInfo.sourceUserName
            addButton.text = CommonUtils.getAppResources().getString(R.string.home_invite_friend_btn)
            subtitle.text = CommonUtils.getAppResources().getString(R.string.home_douyin_friend)
        }

        // For example, inside HomeFragment page is main and pagePosition is message_list; in any
        // other fragment they are friend_add and default.
        val page = if (subfragment is HomeFragment) "main" else "friend_add"
        val pagePosition = if (page.contentEquals("main")) "message_list" else "default"
        addButton.setOnClickListener(RecommendFriendClickListener(recommendFriendInfo, this, page, pagePosition, fragment))
        // position is captured at bind time, so the dismiss listener keeps the index the row had
        // when it was last bound.
        ignoreIcon.setOnClickListener(RecommendDismissClickListener(adapter, position, recommendFriendInfo, fragment, this))
    }

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        // baseInfo must be a RecommendFriendInfo and view must be non-null, or this throws.
        val recommendFriendInfo = baseInfo as RecommendFriendInfo
        PluginManager.getApi(ProfileApi::class.java).startUserInfoActivity(view!!.context, recommendFriendInfo.userId)
    }
}
