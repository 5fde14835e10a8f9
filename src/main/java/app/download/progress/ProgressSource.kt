/*
 * Okio source that forwards each read to the wrapped source and keeps a running byte count. After
 * any read that added bytes, it sends that count and the owner's length to the owner's listener,
 * if one is set.
 */
package app.download.progress

import okio.Buffer
import okio.Source
import okio.ForwardingSource as DelegatingSource

/**
 * 支持进度的source
 */
class ProgressSource(private val owner: ProgressBody, source: Source) : DelegatingSource(source) {
    var totalRead: Long = 0 //累计读取字节数

    var previousTotal: Long = 0 //上次读取字节数据

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = delegate.read(sink, byteCount)
        previousTotal = totalRead
        // End of stream (-1) adds nothing, so reads of 8192 then -1 report 8192 once and send no
        // report for the -1.
        totalRead += if (bytesRead != -1L) bytesRead else 0
        if (totalRead != previousTotal) {
            val callListener = owner.listener
            callListener?.onProgress(totalRead, owner.length())
        }
        return bytesRead
    }
}
