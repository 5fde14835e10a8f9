package app.share.panel2

import android.app.Activity
import app.share.event.NoOpShareListener
import app.share.event.ShareEventHandler
import app.share.token.ShareScene
import share.card.ShareSceneHolder
import com.bytedance.ug.sdk.share.api.panel.PanelContent

class SharePanel private constructor(private val builder: ShareDialogBuilder) {

    fun show(): j.g.x0.a.b.c.l.a.e_2 {
        val shareContent = j.g.x0.a.b.a.c.g_2(null)
        val contentType = j.g.x0.a.b.a.c.h_2.H5
        // 设置分享的内容类型为H5
        if (contentType != null) {
            shareContent.mShareContentType = contentType
        }
        // 设置系统分享的内容类型为H5
        if (contentType != null) {
            shareContent.mSystemShareType = contentType
        }
        // 设置分享内容的标题
        shareContent.mTitle = builder.title
        // 设置分享内容的文本
        shareContent.mText = builder.text
        // 设置分享内容的目标URL
        shareContent.mTargetUrl = builder.shareUrl
        // 设置分享内容的图片URL
        shareContent.mImageUrl = builder.coverUrl
        // 构建分享内容的额外参数
        val shareContentExtra = j.g.x0.a.b.a.c.i_2()
        // 放入ShareSceneHolder的实例，包含shareScene和extra
        shareContentExtra.OooO0oO = ShareSceneHolder(builder.shareScene, builder.extra)
        // 将额外参数设置到分享内容中
        shareContent.mExtraParams = shareContentExtra
        // 设置事件回调
        shareContent.mEventCallBack = builder.shareResultCallback
        // A token generator is installed only when none is set, so an existing one is kept.
        if (shareContent.mShareTokenGenerator == null) {
            shareContent.mShareTokenGenerator = j.g.x0.a.b.a.a.d.a()
        }

        val panelContent = PanelContent(null)
        panelContent.mActivity = builder.activity
        panelContent.mShareContent = shareContent
        panelContent.mOnPanelActionCallback = builder.shareActionCallback
        // The panel id is fixed for every panel built here.
        panelContent.mPanelId = "6858_app_2"

        if (panelContent.shareContent != null) {
            // The event callback is stored before any panel is resolved. It is set even if no
            // panel is shown.
            j.g.x0.a.b.c.h.e_2.d.OooO00o.OooO0o = panelContent.shareContent.eventCallBack
        }

        val shareManager = j.g.x0.a.b.c.d.a.b.OooO00o
        var panelReal: j.g.x0.a.b.c.l.a.e_2? = null
        var success = false
        val startTime = System.currentTimeMillis()
        // The panel is taken from panelContent, then the dialog factory, then the default
        // provider. setFrom records "default" only for the last.
        if (panelContent.shareContent != null) {
            panelReal = panelContent.panel
            if (panelReal != null) {//if has a custom panel
                panelContent.shareContent.setFrom("undefined")
            } else {
                val activity = panelContent.activity
                val dialogFactory = shareManager.OooO0oo
                panelReal = dialogFactory?.getSharePanel(activity)
                if (panelReal != null) {//if custom dialog factory has panel
                    panelContent.shareContent.setFrom("undefined")
                } else {
                    panelContent.shareContent.setFrom("default")
                    panelReal = j.g.x0.a.b.c.h.b.OooO0O0()?.getSharePanel(activity)
                }
            }
            if (panelReal != null) {
                val dialogProxy = j.g.x0.a.b.c.l.a.h_2(panelContent, panelReal)
                val shareActivity = dialogProxy.OooO.get()
                // 页面仍有效时才展示面板
                if (shareActivity != null && !shareActivity.isFinishing) {
                    dialogProxy.OooO00o?.show()
                    if (dialogProxy.OooO0OO.onPanelActionCallback != null) {
                        dialogProxy.OooO0OO.onPanelActionCallback.OooO00o()
                    }
                    // Share info is fetched only when "enable_get_share_info" (default true) is on
                    // and this content does not disable it.
                    if (shareManager.OooO0o("enable_get_share_info", true) as Boolean && !dialogProxy.OooO0OO.isDisableGetShareInfo) {
                        j.g.x0.a.b.c.h.e_2.d.OooO00o.OooO0O0(
                            dialogProxy.OooO0OO.panelId, dialogProxy.OooO0OO.resourceId, dialogProxy.OooO0Oo.shareToken, dialogProxy.OooO0Oo, dialogProxy.OooO0OO.requestData, j.g.x0.a.b.c.l.a.i_2(dialogProxy)
                        )
                        dialogProxy.OooO0o = true
                    }
                    j.g.t0.a.j.b.o000O000(dialogProxy.OooO0Oo)
                    success = true
                }
            }
        }
        // The result code is 0 when the panel was shown and 1 otherwise, plus the elapsed
        // milliseconds. It is reported on every path.
        j.g.t0.a.j.b.o000OOo(if (success) 0 else 1, System.currentTimeMillis() - startTime)
        return panelReal!!
    }

    /**
     * activity and shareScene are required. Text fields default to "" and the callbacks and extra
     * to null.
     */
    open class ShareDialogBuilder(internal val activity: Activity, internal val shareScene: ShareScene) {

        internal var shareActionCallback: NoOpShareListener? = null
        internal var extra: Any? = null
        internal var shareResultCallback: ShareEventHandler? = null

        internal var title = ""
        internal var text = ""
        internal var coverUrl = ""
        internal var shareUrl = ""

        /**
         * 设置分享操作回调
         */
        fun setShareActionCallback(shareActionCallback: NoOpShareListener): ShareDialogBuilder {
            this.shareActionCallback = shareActionCallback
            return this
        }


        /**
         * 设置自定义参数
         */
        fun setExtra(extra: Any): ShareDialogBuilder {
            this.extra = extra
            return this
        }

        /**
         * 设置分享结果回调
         */
        fun setShareResultCallback(shareResultCallback: ShareEventHandler): ShareDialogBuilder {
            this.shareResultCallback = shareResultCallback
            return this
        }


        /**
         * 设置分享封面图URL
         */
        fun setCoverUrl(coverUrl: String): ShareDialogBuilder {
            this.coverUrl = coverUrl
            return this
        }

        /**
         * 设置分享链接
         */
        fun setShareUrl(shareUrl: String): ShareDialogBuilder {
            this.shareUrl = shareUrl
            return this
        }


        /**
         * 最后构建 SharePanel
         *
         * @return 返回 SharePanel
         * @see SharePanel.show
         */
        fun build(): SharePanel {
            return SharePanel(this)
        }
    }
}
