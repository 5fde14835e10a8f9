/*
 * Builds an H5 share from the fields of a ShareParams and starts it when launch is called. launch
 * copies the fields into a ShareContent, wraps it in a SharePanelModel and a ShareAction, and
 * stores the event callback on the ShareManager singleton. After reporting, it gives the model a
 * fresh random token. It then shares at once if share infos already exist; otherwise it asks
 * ShareManager for them, sometimes behind a loading view.
 */
package app.share.launcher

import android.app.Activity
import app.share.action.ShareAction
import app.share.ShareController
import app.share.action.ShareActionInfoCallback
import app.share.event.DisabledShareFeature
import app.share.event.ShareEventHandler
import app.share.model.SharePanelModel
import j.g.x0.a.b.a.listener.Sentinel
import j.g.x0.a.b.a.model.ContentType
import j.g.x0.a.b.a.model.Payload
import j.g.x0.a.b.a.model.ShareContent
import j.g.x0.a.b.a.d.ShareChannel
import app.share.token.ShareScene
import app.share.ui.progress.LoadingDialogController
import app.share.util2.ShareUtils
import app.token.check.ShareManager
import account.api.job.lastCheckTime
import account.api.job.reportChannelClick
import account.api.job.reportChannelClickFailed
import account.api.job.reportPanelShow
import share.card.ShareSceneHolder
import java.util.UUID

class ShareLauncher(private val params: ShareParams) {

    /**
     * Mutable input for one launch, where each optional field defaults to an empty string or null.
     * Set the fields before calling launch, which reads each of them once.
     */
    class ShareParams(val activity: Activity, val shareScene: ShareScene) {
        var title = ""
        var text = ""
        var imageUrl = ""
        var targetUrl = ""
        var channelType: ShareChannel? = null
        var eventCallback: ShareEventHandler? = null
        var shareCallback: DisabledShareFeature? = null
    }

    fun launch() {
        val shareContent = ShareContent(null)
        shareContent.mShareContentType = ContentType.H5
        shareContent.mSystemShareType = ContentType.H5

        shareContent.mShareChanelType = params.channelType
        shareContent.mTitle = params.title
        shareContent.mText = params.text
        shareContent.mTargetUrl = params.targetUrl

        shareContent.mImageUrl = params.imageUrl

        val payload = Payload()
        // The scene travels to later handlers inside the payload's extra, wrapped in a
        // ShareSceneHolder.
        payload.extra = ShareSceneHolder(params.shareScene, null)
        shareContent.mExtraParams = payload

        shareContent.mEventCallBack = params.eventCallback
        if (shareContent.mShareTokenGenerator == null) {
            shareContent.mShareTokenGenerator = Sentinel.SentinelImpl()
        }

        val shareSupport = SharePanelModel(null).apply {
            this.activity = params.activity
            this.shareText = "<PANEL_ID>"
            this.shareContent = shareContent
            this.channelConfig = params.shareCallback
        }
        // The callback is held on the ShareManager singleton, so the next launch replaces it.
        ShareManager.InstanceHolder.instance.shareSettings = shareContent.eventCallBack
        val mShareAction = ShareAction(shareSupport)
        reportPanelShow(mShareAction.shareModel)
        reportChannelClick(mShareAction.shareModel, true, null)
        // Reports a zero code together with the milliseconds elapsed since lastCheckTime.
        reportChannelClickFailed(0, System.currentTimeMillis() - lastCheckTime)
        val actionContent = mShareAction.shareModel
        // The token, the info request and the share itself are all skipped when the action exposes
        // no model.
        if (actionContent != null) {
            ShareManager.InstanceHolder.instance.shareItemType = actionContent.shareChanelType
            val tokenContent = mShareAction.shareModel
            // the default token generator assigns a random UUID as share token
            tokenContent.shareTokenGenerator as Sentinel.SentinelImpl
            // Each launch gets a new random token, and requestShareInfo below sends this token.
            tokenContent.shareToken = UUID.randomUUID().toString()
            val shareInfoList = mShareAction.shareRequest.shareInfos
            if (shareInfoList.isNullOrEmpty()) {
                // no share info yet: show a loading view and fetch it first
                val infoCallback = mShareAction.interceptor
                // The loading view appears only when an interceptor exists and reports itself not
                // valid, but the info request goes out either way.
                if (infoCallback != null && !infoCallback.isValid) {
                    // Lookup order: the view already on the action, then the content's view, then
                    // the one the share controller's UI factories make.
                    if (mShareAction.progressView == null) {
                        mShareAction.progressView = mShareAction.shareModel.shareProgressView
                        if (mShareAction.progressView == null) {
                            mShareAction.progressView = ShareController.Holder.INSTANCE.getShareProgressView(mShareAction.activity)
                        }
                    }
                    val progressView = mShareAction.progressView
                    // showLoading is skipped when the dialog is already on screen.
                    if (progressView != null && !(progressView as LoadingDialogController).isLoadingShowing) {
                        (mShareAction.progressView as LoadingDialogController).showLoading()
                    }
                }
                // ShareActionInfoCallback receives the fetched infos for this action, and the
                // panel id, token and model come from the action built above.
                ShareManager.InstanceHolder.instance.requestShareInfo(
                    mShareAction.panelId,
                    null,
                    mShareAction.shareModel.shareToken,
                    mShareAction.shareModel,
                    null,
                    ShareActionInfoCallback(mShareAction)
                )
            } else {
                mShareAction.share()
            }
        }
    }
}
