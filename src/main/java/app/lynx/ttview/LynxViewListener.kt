package app.lynx.ttview

import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import com.zenlafen.tasm.TemplateData
import valbera.resource.loader.ResourceLoaderBase

/**
 * Template load and render callbacks for a Lynx view. option is the loader the template comes from.
 */
interface LynxViewListener {
    fun onTemplateUpdated(option: ResourceLoaderBase, data: TemplateData)

    fun onTemplateRendered(option: ResourceLoaderBase, data: TemplateData)

    fun onLoadSuccess(successInfo: TemplateSuccessInfo)

    fun onLoadFailed(failInfo: TemplateFailInfo)

    fun onVisibilityChanged(visible: Boolean)
}
