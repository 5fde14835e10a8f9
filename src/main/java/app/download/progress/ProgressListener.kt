/*
 * Receives the running count of bytes read so far and the expected total for a body being read.
 */
package app.download.progress

interface ProgressListener {
    fun onProgress(bytesRead: Long, totalBytes: Long)
}
