/*
 * Fetches a template by address through TemplateManager and reports to the callback either the
 * template with no error, or null with a RuntimeException.
 */
package app.lynx.ttview

import app.template.bullet.TemplateManager
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.UrlRequest
import lynx.loader.a
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import valbera.resource.loader.ResourceResultListener

class TemplateFetcher : a {
    override fun OooO00o(url: String?, callback: a.a_2?) {
        if (url.isNullOrEmpty()){
            // A null or empty address is reported at once. Here a null callback throws through !!,
            // while the result paths below skip a null callback.
            callback!!.OooO00o(null, RuntimeException("url isNullOrEmpty"))
            return
        }

        val config = ResourceLoaderOptions().apply {
            timeout = 3
        }

        val fallbackInfos = ArrayList<Any>()

        val urlRequest = UrlRequest(url).apply {
            this.config = config
        }

        val channels = mutableListOf(ResourceChannel.GECKO, ResourceChannel.CDN)
        TemplateManager.getTemplate2(urlRequest, object : ResourceResultListener {
            override fun onSuccess(successInfo: TemplateSuccessInfo) {
                callback?.OooO00o(successInfo.template, null)
            }

            override fun onFailure(failInfo: TemplateFailInfo) {
                // The message joins the fields with no separator, so errorCode 404 and reason
                // "timeout" give "errorCode:404fallbackReason:timeout".
                callback?.OooO00o(
                    null, RuntimeException(
                        "errorCode:${failInfo.errorCode}fallbackReason:${failInfo.fallbackReason}"
                    )
                )
            }
        })
    }
}
