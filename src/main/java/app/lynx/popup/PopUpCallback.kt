/*
 * Listens to the pop-up's template loading and closes the fragment only when loading fails.
 * Success, render, update and visibility events are ignored.
 */
package app.lynx.popup

import app.lynx.ttview.LynxViewListener
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import com.zenlafen.tasm.TemplateData
import valbera.resource.loader.ResourceLoaderBase

/**
 * 弹窗回调监听器
 */
class PopUpCallback(private val controller: PopUpFragment) : LynxViewListener {

    override fun onLoadFailed(failInfo: TemplateFailInfo) {
        // runCatching swallows any error from dismissing, so a failed load never throws out of
        // this listener.
        kotlin.runCatching {
            controller.dismiss()
        }
    }

    override fun onLoadSuccess(successInfo: TemplateSuccessInfo) {
        // 空实现
    }

    override fun onTemplateRendered(option: ResourceLoaderBase, templateData: TemplateData) {
        // 空实现
    }

    override fun onTemplateUpdated(option: ResourceLoaderBase, templateData: TemplateData) {
        // 空实现
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // 空实现
    }
}
