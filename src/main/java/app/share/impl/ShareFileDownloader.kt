/*
 * Downloads a share file through FileDownloadRequest and relays the download's lifecycle to the
 * share library's StatusListener. Each request is tagged with sessionTag, so revoke can cancel
 * every download this instance started. A null listener means the download still runs but reports
 * to no one.
 */
package app.share.impl

import app.callback.DownloadCallback
import app.download.check.ApiClient
import app.download.retry.DownloadInfo2
import app.network.request.BaseRequest
import app.network.request.FileDownloadRequest
import j.g.x0.a.b.a.bridge.AuthBridge
import j.g.x0.a.b.a.listener.StatusListener
import j.g.x0.a.b.a.model.ShareContent

/**
 * File download implementation
 */
class ShareFileDownloader : AuthBridge {
    /**
     * This is fixed at construction from the current time in milliseconds and shared by all
     * requests from this instance. Two instances created in the same millisecond would share a tag
     * and cancel each other's downloads.
     */
    val sessionTag: String = System.currentTimeMillis().toString()

    override fun authorize(
        shareContent: ShareContent,
        fileName: String,
        fileDir: String,
        downloadUrl: String,
        listener: StatusListener?
    ) {
        val request: BaseRequest = FileDownloadRequest(fileDir, fileName, null, true)
        request.setUrl(downloadUrl)
        request.tag = sessionTag
        request.retryCount = 5
        request.retryDelay = 200
        request.execute(object : DownloadCallback() {
            override fun onSubscribe() {
                listener?.onStart()
            }

            // The percentage is computed in Long before narrowing. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25. A total of zero or below, meaning unknown size, reports no
            // progress.
            override fun onProgress(downloadedSize: Long, totalSize: Long) {
                if (totalSize > 0) listener?.onProgress((downloadedSize * 100 / totalSize).toInt())
            }

            override fun onSuccess(data: DownloadInfo2) {
                listener?.onRetry()
            }

            override fun onStart2() {
                listener?.onFinish()
            }

            // When no throwable comes back, the code and message are wrapped in a
            // RuntimeException, so the listener always receives a Throwable.
            override fun onError(errorCode: Int, errorMessage: String?, throwable: Throwable?) {
                throwable?.let {
                    listener?.onError(it)
                } ?: run {
                    listener?.onError(RuntimeException("code=$errorCode, message=$errorMessage"))
                }
            }

        })
    }

    override fun revoke(
        content: ShareContent?,
        outFile: String?,
        outPath: String?,
        token: String?
    ) {
        // This cancels by tag alone. The arguments are ignored, and every download from this
        // instance is stopped.
        ApiClient.cancel(sessionTag)
    }
}
