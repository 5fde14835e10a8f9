/*
 * Turns the result of a template fetch for a ValbeRaView into reporting and rendering. On failure
 * it notifies the observer, records the failure stage and reason on the view's lifecycle, and
 * sends the failed fetch result. On success it fills the reporter with timing, version and source
 * data according to the kind of request held in option. It then either refreshes data on the
 * template already shown or renders the newly fetched one. The refresh path depends on
 * currentTemplate and the current version that an earlier render stored on the view.
 */
package app.lynx.ttview

import app.template.channel.ChannelTemplate
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.TemplateRequest
import app.template.channel.request.UrlRequest
import app.lynx.trace.TemplateReporter
import app.util.CommonUtils
import com.zenlafen.tasm.TemplateData
import valbera.init.ValbeRaGlobals
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.loader.ResourceResultListener

class TemplateLoadCallback(
    private val view: ValbeRaView,
    private val option: ResourceLoaderBase?,
    private val templateData: TemplateData?
) :
    ResourceResultListener {

    /**
     * 模板获取失败
     */
    override fun onFailure(failInfo: TemplateFailInfo) {
        view.lynxViewObserver?.onLoadFailed(failInfo)
        // With no lifecycle the lifecycle update and the TemplateReporter call are skipped, but
        // the lynxReporter block below still runs.
        val lifeCycle = view.lynxLifeCycle
        if (lifeCycle != null) {
            lifeCycle.fallbackReason = failInfo.fallbackReason
            lifeCycle.currentStage = "getTemplateFailed ${failInfo.errorCode}"
            // Elapsed time is measured from lifeCycle.startTime to the moment the failure arrives.
            TemplateReporter.reportTemplateFetchResult(
                lifeCycle.templateName,
                lifeCycle.fetchWay,
                "",
                failInfo.fallbackReason,
                0,
                lifeCycle.templateVersion,
                failInfo.errorCode,
                System.currentTimeMillis() - lifeCycle.startTime,
                false,
                lifeCycle.geckoCacheSize,
                false
            )
        }
        view.lynxReporter.run {
            ttErrorCode = failInfo.errorCode
            fallbackReason = failInfo.fallbackReason
            reportFetchResult(false)
        }
    }

    /**
     * 模板获取成功
     */
    override fun onSuccess(successInfo: TemplateSuccessInfo) {
        val scmVersion = view.pageVersion
        view.lynxReporter.run {
            // On success the cost is measured from the reporter's own loadCost timestamp, not from
            // the lifecycle start time used on failure.
            fetchCost = System.currentTimeMillis() - loadCost
            this.scmVersion = scmVersion
            this.templateConfigVersion = successInfo.version
            this.templateFrom = successInfo.source
            // A null option or any other loader type matches no branch, so lynxUrl, originalUrl
            // and geckoVersion keep their earlier values.
            when (option) {
                is ChannelTemplate -> {
                    lynxUrl = option.channel + "/" + option.templateKey
                    // Joins pendingKeys with "|" and appends the result to the current
                    // settingsFetchWay; for keys a and b it appends "a|b".
                    option.pendingKeys.forEachIndexed { index, s ->
                        settingsFetchWay = settingsFetchWay + (if (index == 0) s else "|$s")
                    }
                    // Falls back to 0 when no loggerReporter is set.
                    geckoVersion =
                        ValbeRaGlobals.loggerReporter?.getLength(option.channel)
                            ?: 0
                }
                is UrlRequest -> {
                    lynxUrl = option.url
                    originalUrl = option.url
                    geckoVersion = ValbeRaGlobals.loggerReporter?.getLength(resolveLynxUrl(successInfo)) ?: 0
                }
                is TemplateRequest -> {
                    lynxUrl = option.url
                    originalUrl = option.url
                    geckoVersion = ValbeRaGlobals.loggerReporter?.getLength(resolveLynxUrl(successInfo)) ?: 0
                }
            }
            reportFetchResult(true)
        }

        view.lynxViewObserver?.onLoadSuccess(successInfo)
        view.lynxLifeCycle?.apply { fetchWay = successInfo.source }
        view.lynxLifeCycle?.apply { templateVersion = successInfo.version }
        // onSuccess 回调中调用 markGetTemplateSucceed
        // first load 无效，只有刷新的时候生效
        val currentTemplate = view.currentTemplate
        val version = successInfo.version
        // This is the refresh path. It is taken only when a template is already current, the
        // fetched path equals it and the version matches, so the loaded template is kept and only
        // its data is replaced.
        if (!CommonUtils.isEmpty(currentTemplate) && successInfo.path == currentTemplate && version == view.getCurrentVersion()) {
            view.lynxLifeCycle?.apply {
                markGetTemplateSucceed(true, successInfo.subWay, successInfo.fallbackReason)
                justUpdate = true
                currentStage = "onStartUpdateData"
                updateStartTime = System.currentTimeMillis()
            }
            view.updateData(templateData)
            view.lynxViewObserver?.onVisibilityChanged(true)
        } else {
            view.lynxLifeCycle?.apply {
                markGetTemplateSucceed(false, successInfo.subWay, successInfo.fallbackReason)
            }
            view.templateParams = TemplateLynxView.TemplateParams(
                successInfo.path,
                successInfo.source,
                successInfo.templateOption
            )
            view.apply {
                // These casts rely on templateParams still holding the TemplateParams assigned
                // just above.
                templateSource = (view.templateParams as TemplateLynxView.TemplateParams).templateSource
                templateOption = (view.templateParams as TemplateLynxView.TemplateParams).templateOption
            }
            view.lynxReporter.apply {
                loadTime = System.currentTimeMillis()
            }
            view.renderTemplateWithBaseUrl(
                successInfo.template,
                templateData,
                view.optionKey
            )
            // Path and version are stored after rendering, so a later fetch of the same path and
            // version takes the refresh branch.
            view.setCurrentTemplate(successInfo.path)
            view.setCurrentVersion(successInfo.version)
            view.lynxViewObserver?.onVisibilityChanged(false)
        }
    }

}
