/*
 * Serializable record of one download: source url, target dir and file name, total size and bytes
 * done, where file() joins dir and name.
 */
package app.download.retry

import java.io.File
import java.io.Serializable

class DownloadInfo2(val url: String, var dir: String, var fileName: String, var total: Long = 0, var progress: Long = 0) : Serializable {
    fun file(): File {
        return File(dir, fileName)
    }

    override fun toString(): String {
        return "PiDownloadInfo(url=$url, dir=$dir, fileName=$fileName, total=$total, progress=$progress)"
    }
}
