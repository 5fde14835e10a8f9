/*
 * Download callback whose success value is the DownloadInfo2 record and which also receives
 * current and total byte counts through onProgress.
 */
package app.callback

import app.download.retry.DownloadInfo2

/**
 * 进度回调
 */
abstract class DownloadCallback : Callback2<DownloadInfo2>() {

    abstract fun onProgress(currentBytes: Long, totalBytes: Long)
}
