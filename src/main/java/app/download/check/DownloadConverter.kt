/*
 * Writes a download's response body to a file as an RxJava mapping step, reports progress while
 * bytes are read, and returns a successful Result holding the session's download info. The request
 * must be a FileDownloadRequest and the callback a DownloadCallback, or the casts in apply throw.
 * A streaming request appends to an existing file and counts that file's length as already
 * downloaded, so progress and totals continue from there.
 */
package app.download.check

import app.callback.Callback2
import app.callback.DownloadCallback
import app.download.progress.DownloadProgressEvent
import app.download.progress.DownloadSession
import app.download.progress.ProgressBody
import app.download.progress.ProgressPoster
import app.download.progress.ProgressSource
import app.network.request.BaseRequest
import app.network.request.FileDownloadRequest
import app.download.retry.Result
import app.info.AppUtil
import com.bytedance.android.pi.log.PiLog
import net.jalvovia.client.body.ResponseBody
import io.reactivex.functions.Function
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileOutputStream

class DownloadConverter<T>(
    private val request: BaseRequest,
    private val callback: Callback2<T>
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val body = o as ResponseBody
        val session = DownloadSession<T>(request as FileDownloadRequest, callback as DownloadCallback)
        val dir = File(session.request.dir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(session.request.dir, session.request.fileName)
        // Resume offset: for a streaming request with 4000 bytes already on disk this is 4000;
        // otherwise it is 0.
        val downloadedBytes =
            if (session.request.streaming == true && file.exists()) file.length() else 0L

        // Append mode follows the streaming flag, so a non-streaming download overwrites any
        // existing file.
        val fos =
            FileOutputStream(file, session.request.streaming == true)
        val old = ProgressPoster(
            session,
            downloadedBytes
        )
        val progressBody = ProgressBody(body, old)
        // The total is the bytes on disk plus the body length, e.g. 4000 + 6000 = 10000.
        session.downloadInfo.total = downloadedBytes + progressBody.length()

        // An initial progress event carrying the resume offset is posted to the main thread before
        // copying starts.
        AppUtil.getMainHandler().post(DownloadProgressEvent(session, downloadedBytes))

        val sink = fos.sink().buffer()
        val source: BufferedSource
        if (progressBody.listener == null) {
            source = progressBody.`in`().source().buffer()
        } else {
            // wrap the stream once so progress is reported while reading
            if (progressBody.bufferedSource == null) {
                progressBody.bufferedSource =
                    ProgressSource(progressBody, progressBody.`in`().source()).buffer()
            }
            source = progressBody.bufferedSource!!
        }
        // On a copy failure, both ends are closed quietly and the original error is rethrown; the
        // partly written file is left on disk.
        try {
            sink.writeAll(source)
            sink.flush()
        } catch (e: Throwable) {
            runCatching { sink.close() }
            runCatching { source.close() }
            throw e
        }
        sink.close()

        // A failure to close the progress-wrapped source is only logged as a warning, so a
        // finished download still returns its Result.
        try {
            val bufferedSource = progressBody.bufferedSource
            bufferedSource?.close()
        } catch (e: Exception) {
            PiLog.w("ProgressResponse", e.toString())
        }
        return Result(session.downloadInfo, null, true)
    }
}
