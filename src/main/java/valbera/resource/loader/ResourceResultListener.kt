package valbera.resource.loader

import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo

/**
 * Template-level outcome listener, carrying TemplateSuccessInfo or TemplateFailInfo rather than
 * raw requests.
 */
interface ResourceResultListener {
    /**
     * @param templateSuccessInfo the TemplateSuccessInfo instance
     */
    fun onSuccess(templateSuccessInfo: TemplateSuccessInfo)

    /**
     * onFailure method
     * @param templateFailInfo the TemplateFailInfo instance
     */
    fun onFailure(templateFailInfo: TemplateFailInfo)
}
