/*
 * Pairs a file download request with its DownloadCallback and builds a DownloadInfo2 from the
 * request's url, dir and file name, which ProgressPoster then updates as bytes arrive.
 */
package app.download.progress

import app.callback.DownloadCallback
import app.download.retry.DownloadInfo2
import app.network.request.FileDownloadRequest

class DownloadSession<T>(val request: FileDownloadRequest, @JvmField val observer: DownloadCallback) {
    @JvmField
    val downloadInfo = DownloadInfo2(request.url, request.dir, request.fileName)
}
