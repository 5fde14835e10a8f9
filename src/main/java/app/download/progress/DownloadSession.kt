package app.download.progress

import app.callback.DownloadCallback
import app.download.retry.DownloadInfo2
import app.network.request.FileDownloadRequest

class DownloadSession<T>(val request: FileDownloadRequest, val observer: DownloadCallback) {
    /**
     * Copies url, dir and fileName from the request when the session is created.
     */
    val downloadInfo = DownloadInfo2(request.url, request.dir, request.fileName)
}
