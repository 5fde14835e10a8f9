/*
 * Template view listener that ignores load and render events and reacts only to visibility
 * changes.
 */
package app.party.category.ui.report

import app.exposure.ExposureTracker
import app.info.AppUtil
import app.lynx.ttview.LynxViewListener
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import com.zenlafen.tasm.TemplateData
import valbera.resource.loader.ResourceLoaderBase

class WebViewCallback(private val presenter: ExposureTracker?) : LynxViewListener {

    override fun onLoadSuccess(successInfo: TemplateSuccessInfo) {

    }

    override fun onLoadFailed(failInfo: TemplateFailInfo) {
    }

    override fun onTemplateRendered(option: ResourceLoaderBase, templateData: TemplateData) {
    }

    override fun onTemplateUpdated(option: ResourceLoaderBase, templateData: TemplateData) {

    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // On becoming hidden, a RunCallbackTask for the tracker is posted to the main thread after
        // 200 ms. Page exposure is logged on every change, shown or hidden, and is skipped only
        // when the tracker or its logger is null.
        if (!isVisible) {
            AppUtil.getMainHandler()
                .postDelayed(RunCallbackTask(presenter), 200L)
        }

        presenter?.logger?.onExposePage(presenter?.pageName)

    }
}
