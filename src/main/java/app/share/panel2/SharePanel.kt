/*
 * Turns a fluent builder into share content and shows a share panel for it. show() copies the
 * builder's title, text, URLs, scene and callbacks into a ShareContent wrapped in a PanelContent.
 * It then picks a panel: first one already set on the PanelContent, then the controller's dialog
 * factory, then the registry UI config. A found panel is wrapped in SharePanel2 and shown only
 * while its activity is alive, optionally starting a share-info request, and the outcome and
 * elapsed time are reported at the end. Callers set up ShareDialogBuilder, call build(), then
 * show().
 */
package app.share.panel2

import android.app.Activity
import app.share.event.NoOpShareListener
import app.share.event.ShareEventHandler
import app.share.token.ShareScene
import share.card.ShareSceneHolder
import com.bytedance.ug.sdk.share.api.panel.PanelContent
import account.api.job.reportPanelShow
import account.api.job.reportPanelShowResult
import app.share.ShareController
import app.share.panel3.ShareInfoListener
import app.share.panel3.SharePanel2
import app.token.check.ShareComponentRegistry
import app.token.check.ShareManager
import j.g.x0.a.b.a.listener.Sentinel
import j.g.x0.a.b.a.model.ContentType
import j.g.x0.a.b.a.model.Payload
import j.g.x0.a.b.a.model.ShareContent

class SharePanel private constructor(private val builder: ShareDialogBuilder) {

    /**
     * Returns the panel that was picked even when it was not shown because its activity was gone
     * or finishing, so non-null does not mean success. Null means no source supplied a panel or
     * shareContent was absent.
     */
    fun show(): app.share.panel3.SharePanel? {
        val shareContent = ShareContent(null)
        val contentType = ContentType.H5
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
        val shareContentExtra = Payload()
        // 放入ShareSceneHolder的实例，包含shareScene和extra
        shareContentExtra.extra = ShareSceneHolder(builder.shareScene, builder.extra)
        // 将额外参数设置到分享内容中
        shareContent.mExtraParams = shareContentExtra
        // 设置事件回调
        shareContent.mEventCallBack = builder.shareResultCallback
        // A Sentinel.SentinelImpl token generator is installed only when none is already set on
        // the content.
        if (shareContent.mShareTokenGenerator == null) {
            shareContent.mShareTokenGenerator = Sentinel.SentinelImpl()
        }

        val panelContent = PanelContent(null)
        panelContent.mActivity = builder.activity
        panelContent.mShareContent = shareContent
        panelContent.mOnPanelActionCallback = builder.shareActionCallback
        panelContent.mPanelId = "6858_app_2"

        // Hands the result callback to the shared ShareManager instance as shareSettings before
        // any panel is chosen, so it is set even when no panel appears.
        if (panelContent.shareContent != null) {
            ShareManager.InstanceHolder.instance.shareSettings = panelContent.shareContent.eventCallBack
        }

        val shareManager = ShareController.Holder.INSTANCE
        var panelReal: app.share.panel3.SharePanel? = null
        var success = false
        // Start time for the duration passed to reportPanelShowResult, spanning panel lookup,
        // showing and the share-info request call.
        val startTime = System.currentTimeMillis()
        if (panelContent.shareContent != null) {
            panelReal = panelContent.panel
            if (panelReal != null) {//if has a custom panel
                panelContent.shareContent.setFrom("undefined")
            } else {
                val activity = panelContent.activity
                // The from tag records which path supplied the panel: undefined for a preset or
                // factory panel, default for the registry fallback.
                val dialogFactory = shareManager.dialogFactory
                panelReal = dialogFactory?.getSharePanel(activity)
                if (panelReal != null) {//if custom dialog factory has panel
                    panelContent.shareContent.setFrom("undefined")
                } else {
                    panelContent.shareContent.setFrom("default")
                    panelReal = ShareComponentRegistry.getUiConfig()?.getSharePanel(activity)
                }
            }
            if (panelReal != null) {
                val dialogProxy = SharePanel2(panelContent, panelReal)
                val shareActivity = dialogProxy.activityRef?.get()
                // 页面仍有效时才展示面板
                if (shareActivity != null && !shareActivity.isFinishing) {
                    dialogProxy.dialog?.show()
                    // The panel action callback hears that the panel is up and nothing loads yet.
                    dialogProxy.panelContent.onPanelActionCallback?.onLoading(false)
                    // The share-info request runs only when the config value enable_get_share_info
                    // (default true) is on and the panel content does not disable it;
                    // isLoadingInfo is set after the request call returns.
                    if (shareManager.getConfigValue("enable_get_share_info", true) as Boolean && !dialogProxy.panelContent.isDisableGetShareInfo) {
                        ShareManager.InstanceHolder.instance.requestShareInfo(
                            dialogProxy.panelContent.panelId, dialogProxy.panelContent.resourceId, dialogProxy.shareContent.shareToken, dialogProxy.shareContent, dialogProxy.panelContent.requestData, ShareInfoListener(dialogProxy)
                        )
                        dialogProxy.isLoadingInfo = true
                    }
                    reportPanelShow(dialogProxy.shareContent)
                    success = true
                }
            }
        }
        // Result code 0 means the panel was shown and 1 means it was not; e.g. a finishing
        // activity gives 1 along with the time spent so far.
        reportPanelShowResult(if (success) 0 else 1, System.currentTimeMillis() - startTime)
        return panelReal
    }

    /**
     * Collects panel inputs: activity and scene are required, while callbacks and extra stay null
     * unless set. Each setter returns this for chaining. Title and text are internal vars without
     * setters, so from outside this module they reach ShareContent as empty strings.
     */
    open class ShareDialogBuilder(internal val activity: Activity, internal val shareScene: ShareScene) {

        internal var shareActionCallback: NoOpShareListener? = null
        /**
         * Passed together with shareScene into ShareSceneHolder, which becomes the content's extra
         * params.
         */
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
            // build only wraps the builder, and nothing is shown until show() is called; show
            // reads the builder's fields at that moment, so later setter calls still take effect.
            return SharePanel(this)
        }
    }
}
