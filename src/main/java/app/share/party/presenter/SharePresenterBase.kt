/*
 * Holds a share panel's state and binds its view. bindPanel stores the root view, the items, the
 * callback and the scene extra from PanelContent. It then gets a ShareView from the subclass,
 * attaches the header and footer containers and shows the root view with animation. The lateinit
 * fields can be read only after bindPanel. When visible recommended users exist, selectDouyinIm
 * uses the stored items and callback to click the first DOUYIN_IM item.
 */
package app.share.party.presenter

import android.view.View
import android.view.ViewGroup
import app.hybrid.monitor.util.showAnimated
import app.share.panel3.ItemClickHandler
import share.card.ShareSceneHolder
import app.share.panel.view.ShareView
import app.share.panel2.SharePanelDialog
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.d.ShareItem
import app.share.panel3.SharePanel
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.ug.sdk.share.api.panel.PanelContent

/**
 * 分享面板Presenter基类
 */
abstract class SharePresenterBase(
    /**
     * 分享面板界面容器
     */
    val sharePanel: SharePanelDialog
) {
    /**
     * 当前面板视图
     */
    lateinit var sharePanelRootView: View

    /**
     * 分享面板视图
     */
    lateinit var shareView: ShareView

    /**
     * 分享面板中的分享项
     */
    lateinit var sharePanelItems: List<ShareItem>

    /**
     * 分享场景信息
     */
    var roomExtraInfo: ShareSceneHolder? = null

    /**
     * 分享面板交互回调
     */
    var panelActionListener: SharePanel.PanelCallback? = null

    /**
     * 推荐列表
     */
    var recommendedUsers: List<RecommendedUser>? = null

    /**
     * 当前可显示的列表
     */
    var visibleRecommendedUsers: List<RecommendedUser>? = null

    /**
     * 绑定面板视图
     */
    open fun bindPanel(
        sharePanelRootView: View,
        content: PanelContent?,
        sharePanelItems: List<ShareItem>,
        panelCallback: SharePanel.PanelCallback?,
        headerContainer: ViewGroup,
        footerContainer: ViewGroup
    ) {
        // These fields are set before createShareView, so a subclass can read them while it builds
        // its view.
        this.sharePanelRootView = sharePanelRootView
        this.sharePanelItems = sharePanelItems
        this.panelActionListener = panelCallback
        // Null unless the share content's extra is a ShareSceneHolder.
        this.roomExtraInfo =
            (content?.shareContent?.extraParams?.extra as? ShareSceneHolder)


        // Created again on each bind, which replaces any earlier view.
        shareView = createShareView()

        shareView.addHeader(headerContainer)
        shareView.addFooter(footerContainer)
        // Shown only after the header and footer have been attached.
        sharePanelRootView.showAnimated()
    }

    /**
     * 创建分享面板view
     */
    abstract fun createShareView(): ShareView


    /**
     * 有推荐用户时触发抖音IM分享项的点击
     *
     * @return true 已触发点击
     */
    fun selectDouyinIm(view: View): Boolean {
        //如果没有推荐项，普通执行
        if (visibleRecommendedUsers.isNullOrEmpty()) {
            // With a null or empty visible list, the click is left to normal handling.
            return false
        }

        var douyinIm: ShareItem? = null
        sharePanelItems.let {
            var i = 0
            // Scans in a line and stops at the first DOUYIN_IM; channels [WX, DOUYIN_IM,
            // DOUYIN_IM] pick index 1, while an empty list or no match leaves douyinIm null.
            var size = it.size
            if (size <= 0) {
                return@let
            }
            while (true) {
                val item = it[i]
                if (item.channel == ShareChannel.DOUYIN_IM) {
                    douyinIm = item
                    break
                }
                i++
                if (i >= size) {
                    return@let
                }
            }
        }

        // Returns true once the item is found, even when the listener is not an ItemClickHandler
        // and no click is sent.
        douyinIm?.let { item ->
            (panelActionListener as? ItemClickHandler)?.onItemClick(view, false, item)
            return true
        }
        // Reached when no DOUYIN_IM item is among the panel items.
        return false
    }

}
