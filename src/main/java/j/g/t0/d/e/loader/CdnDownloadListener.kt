/*
 * Receives download events for a CDN fetch into destination and turns them into a result for the
 * listener. Each handler fetches the listener through callbackRef and does nothing when that
 * returns null. A pause with a known url and an existing file delivers a "CDN" FileRequest naming
 * the file's absolute path. Other pauses and every interruption report error codes 60, 61 or 62.
 */
package j.g.t0.d.e.loader

import android.text.TextUtils
import download.aidl.DownloadEventAdapter
import app.kit.resource.common.util.buildFileUri
import app.kit.resource.common.util.reportResourceError
import valbera.resource.config.ResourceLoadListener
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File
import java.lang.ref.WeakReference

class CdnDownloadListener(val resourceInfo: RequestBase, val destination: File, val callback: ResourceLoadListener) : DownloadEventAdapter() {
    val callbackRef: WeakReference<ResourceLoadListener>
    override fun onDownloadPaused(info: DownloadInfo?) {
        // A null info or a null url becomes an empty string, so both cases end in code 60.
        val url = info?.getUrl() ?: ""
        if (TextUtils.isEmpty(url)) {
            val callback = callbackRef.get()
            if (callback != null) {
                reportResourceError(60, resourceInfo, callback)
            }
        } else if (destination.exists()) {
            val callback = callbackRef.get()
            if (callback != null) {
                val binaryResourceInfo = FileRequest()
                binaryResourceInfo.uri = resourceInfo.uri
                binaryResourceInfo.fileName = destination.getAbsolutePath()
                binaryResourceInfo.fileUri = buildFileUri(destination.getAbsolutePath())
                binaryResourceInfo.mimeType = "CDN"
                callback.onFailure(binaryResourceInfo)
            }
        } else {
            val callback = callbackRef.get()
            if (callback != null) {
                reportResourceError(61, resourceInfo, callback)
            }
        }
    }

    /**
     * Interruptions always report 62, whatever the reason.
     */
    override fun onDownloadInterrupted(info: DownloadInfo?, reason: BaseException?) {
        val callback = callbackRef.get()
        if (callback != null) {
            reportResourceError(62, resourceInfo, callback)
        }
    }

    init {
        callbackRef = WeakReference<ResourceLoadListener>(callback)
    }
}
