package app.share.panel.view

import android.view.ViewGroup
import com.bytedance.android.pi.friendrelation.model.RecommendedUser

/**
 * 分享面板视图
 */
interface ShareView {

    /**
     * 添加头部view
     */
    fun addHeader(header: ViewGroup)

    /**
     * 添加底部视图
     */
    fun addFooter(footer: ViewGroup)

    /**
     * 支持显示推荐视图
     *
     * @param users 所有的推荐列表
     * @param visibleusers 当前可显示的推荐用户
     */
    fun showRecommendedUsers(
        users: List<RecommendedUser>,
        visibleusers: List<RecommendedUser>
    )
}
