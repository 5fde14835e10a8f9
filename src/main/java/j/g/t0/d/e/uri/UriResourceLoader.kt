package j.g.t0.d.e.uri

import android.net.Uri
import app.async.task.TaskDispatcher
import valbera.resource.config.ResourceLoadListener
import sdk.callback.RequestHandler
import app.template.channel.request.RequestBase
import app.template.channel.request.RetryRequest
import app.template.channel.request.TemplateRequest
import lynx.gecko.loader.LoadTask
import lynx.gecko.loader.ResourceLoader

class UriResourceLoader : RequestHandler {
    override fun resolveHandler(option: TemplateRequest): RequestBase {
        // Uri.parse does not validate, so a relative or malformed url gives a null scheme and
        // falls to the failed branch.
        val uri = Uri.parse(option.url)
        // Only http and https sources are handled here.
        return if (uri.scheme == "http" || uri.scheme == "https") {
            ResourceLoader.resolveResult(option,
                RequestBase().apply {
                    this.uri = uri
                },
                RetryRequest().apply { retryCount = 50 })
        } else {
            // Other schemes fail at once, with the same retry count 52 that dispatch answers.
            RetryRequest().apply { retryCount = 52 }
        }
    }

    override fun dispatch(option: TemplateRequest, callback: ResourceLoadListener) {
        val mainThreadCallback = ResourceLoader.MainThreadCallback(option, callback)
        val uri = Uri.parse(option.url)
        // The scheme test is case-sensitive, so a url written with "HTTPS" is not loaded here.
        if (uri.scheme == "http" || uri.scheme == "https") {
            TaskDispatcher.getInstance()
                .enqueue(LoadTask(
                    option,
                    mainThreadCallback,
                    RequestBase().apply { this.uri = uri }))
        } else {
            // Other schemes never reach the dispatcher; they are answered at once through the same
            // wrapped callback, with retry count 52.
            mainThreadCallback.onSuccess(RetryRequest().apply {
                retryCount = 52
            })
        }
    }
}
