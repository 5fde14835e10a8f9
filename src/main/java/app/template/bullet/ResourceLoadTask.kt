/*
 * Reads a resource's bytes in a prioritized task, taking them from the request's open stream if it
 * has one and otherwise from its file path. It then hands the bytes to the callback's
 * onResourceLoaded, with a status label chosen by the load source. Empty or unreadable data,
 * including any exception thrown while reading, ends in reportFailure(29, "") instead.
 */
package app.template.bullet

import account.api.job.readStreamBytes
import account.api.job.readTemplateBytes
import app.async.task.PriorityRunnable
import app.template.channel.request.UrlRequest
import loader.resource.LoadSource
import loader.resource.ResourceTask
import loader.resource.config.ResourceLoaderOptions
import java.io.BufferedInputStream

class ResourceLoadTask(
    val request: ResourceTask,
    val callback: TemplateManager.ResourceRequest,
    val loader: UrlRequest,
    val listener: ResourceLoaderOptions
) : PriorityRunnable() {
    override fun run() {

        // Stays null when reading throws, because the catch swallows every Throwable, so that case
        // reaches reportFailure.
        var data: ByteArray? = null

        try {
            // 获取资源
            val fileStream = request.fileStream
            if (fileStream != null) {
                data = readStreamBytes(BufferedInputStream(fileStream))
            } else {
                data = readTemplateBytes(request.filePath ?: "")
            }
        } catch (e: Throwable) {
        }
        val status = when(request.source) {
            LoadSource.GECKO -> { "bullet_resource_gecko" }
            LoadSource.BUILTIN -> { "bullet_resource_builtin" }
            LoadSource.CDN -> { "bullet_resource_cdn" }
            else -> { "unknown" }
        }

        // 完成资源回调
        if (data != null && data.isNotEmpty()) {
            callback.onResourceLoaded(
                data,
                request.filePath ?: "",
                -1L,
                status,
                "",
                "",
                loader,
                request.model,
                listener
            )
        } else {
            callback.reportFailure(29, "")
        }
    }
}
