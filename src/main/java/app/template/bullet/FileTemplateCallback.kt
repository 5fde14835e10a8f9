/*
 * Handles the result of a file-template lookup. A failed lookup is passed straight to the
 * notifier. A found file is read into bytes on the TaskDispatcher and tagged with a source string
 * based on its mime type. It is then delivered as a TemplateSuccessInfo on the main thread. A file
 * that yields no bytes becomes failure code 29.
 */
package app.template.bullet

import account.api.job.isMainThread
import account.api.job.readStreamBytes
import account.api.job.readTemplateBytes
import android.os.Handler
import android.os.Looper
import app.async.task.PriorityRunnable
import app.async.task.TaskDispatcher
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.FileRequest
import app.template.channel.request.RetryRequest
import app.template.channel.request.TemplateRequest
import java.io.BufferedInputStream
import valbera.init.ValbeRaGlobals
import valbera.resource.config.ResourceLoadListener

/**
 * Failures pass retryCount as the error code, together with the fallback reason. As
 * ResourceLoadListener names them, onSuccess carries the failed way (a RetryRequest) and onFailure
 * the loaded file (a FileRequest).
 */
class FileTemplateCallback(private val callback: TemplateManager.FailureNotifier, private val option: TemplateRequest) : ResourceLoadListener {
    override fun onSuccess(failInfo: RetryRequest) {
        callback.reportFailure(failInfo.retryCount, failInfo.fallbackReason)
    }

    override fun onFailure(successInfo: FileRequest) {
        // The file is read inside a dispatcher task, so the listener's caller never blocks on disk
        // or asset I/O.
        TaskDispatcher.getInstance().enqueue(object : PriorityRunnable() {
            override fun run() {
                // BUILTIN files are opened from the application's assets by fileName. Every other
                // type is read with readTemplateBytes.
                val bytes: ByteArray = if (successInfo.mimeType == "BUILTIN") {
                    val str = successInfo.fileName ?: ""
                    try {
                        val inputStream = ValbeRaGlobals.application?.assets?.open(str)
                        readStreamBytes(BufferedInputStream(inputStream))
                    } catch (e: Throwable) {
                        ValbeRaGlobals.logger.logDebug("LynxFileUtils", "[getAssetTemplateByteArray] ", e)
                        ByteArray(0)
                    }
                } else readTemplateBytes(successInfo.fileName ?: "")
                // Maps the mime type to a source label, for example GECKO gives "resource_gecko".
                // Any type not listed gives "unknown".
                val source = when (successInfo.mimeType) {
                    "BUILTIN" -> "resource_asset"
                    "GECKO" -> "resource_gecko"
                    "CDN" -> "resource_cdn"
                    else -> "unknown"
                }

                if (bytes.isNotEmpty()) {
                    val notifier = callback
                    val fileName = successInfo.fileName ?: ""
                    val fallbackReason = successInfo.fallbackReason
                    // File loads report fetchCost as -1 and an empty subWay.
                    val fetchCost: Long = -1
                    val subWay = ""
                    // The result is delivered on the main thread. It is called directly when
                    // already there; otherwise a TemplateDeliveryTask carrying the same arguments
                    // is posted to the main looper.
                    if (isMainThread()) {
                        notifier.callback.onResult(TemplateSuccessInfo(bytes, fileName, fetchCost, source, subWay, fallbackReason, option))
                    } else {
                        Handler(Looper.getMainLooper()).post(
                            TemplateDeliveryTask(notifier, bytes, fileName, fetchCost, source, subWay, fallbackReason, option)
                        )
                    }
                } else {
                    callback.reportFailure(29, successInfo.fallbackReason)
                }
            }
        })
    }
}
