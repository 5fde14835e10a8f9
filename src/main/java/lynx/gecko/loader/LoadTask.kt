/*
 * Runs a template request's load chain as a PriorityRunnable, starting handleOption with a
 * RetryRequest whose retryCount is 50, which is reported if no way remains.
 */
package lynx.gecko.loader

import app.async.task.PriorityRunnable
import app.template.channel.request.RequestBase
import app.template.channel.request.RetryRequest
import app.template.channel.request.TemplateRequest
import valbera.resource.config.ResourceLoadListener

class LoadTask(
    val option: TemplateRequest,
    val callback: ResourceLoadListener,
    val resourceInfo: RequestBase
) : PriorityRunnable() {

    override fun run() {
        val failInfo = RetryRequest()
        failInfo.retryCount = 50
        ResourceLoader.handleOption(option,  callback, resourceInfo, failInfo)
    }

}
