/*
 * Turns progress reports into session updates: it stores bytes read plus a fixed offset in the
 * session's DownloadInfo2 and posts a DownloadChunkEvent to AppUtil's main handler.
 */
package app.download.progress

import app.info.AppUtil

class ProgressPoster(private val download: DownloadSession<*>, private val offset: Long) : ProgressListener {

    override fun onProgress(bytesRead: Long, totalBytes: Long) {
        // With offset 1000 and 500 bytes read, progress becomes 1500, while the event still gets
        // the offset and the raw total.
        download.downloadInfo.progress = bytesRead + offset
        AppUtil.getMainHandler().post(DownloadChunkEvent(download, offset, totalBytes))
    }
}
