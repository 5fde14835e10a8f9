/*
 * Adapts a resource-task callback. Each ResourceTask it receives is queued on the shared
 * TaskDispatcher as a ResourceLoadTask, together with the request, loader config and result
 * callback, so it is not handled on the calling thread.
 */
package app.template.bullet

import app.async.task.TaskDispatcher
import app.template.channel.request.UrlRequest
import loader.resource.ResourceTask
import loader.resource.config.ResourceLoaderOptions

class ConfigCallback(private val config: ResourceLoaderOptions, private val option: UrlRequest, private val callback: TemplateManager.ResourceRequest) : (ResourceTask) -> Unit {
    override fun invoke(task: ResourceTask) {
        TaskDispatcher.getInstance().enqueue(ResourceLoadTask(task, callback, option, config))
    }
}
