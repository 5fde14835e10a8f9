/*
 * Keeps app-private copies of media store images and videos under the external files directory, so
 * callers get a readable file path. resolveCopyPath builds a path from the media ID and reuses a
 * non-empty existing copy. Otherwise it streams the content URI into that path through copyToFile.
 * On first use the object sweeps both copy folders on the shared pool, deleting files older than a
 * shelf life that the dependency service may override.
 */
package app.ui.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import app.log.Logger2
import app.service.locator.ServiceManager
import com.bytedance.mediachooser.depend.IMediaChooserDepend
import com.bytedance.services.app.common.context.api.AppCommonContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import j.g.n.g.executor.ThreadPools

object MediaCopyCache {
    private val appContext: Context
    /**
     * This is the default shelf life in milliseconds: 259200000 ms is 72 hours, and only a
     * positive service value replaces it.
     */
    private var copyShelfLife: Long = 259200000L

    init {
        appContext = ServiceManager.getService(AppCommonContext::class.java).context

        // The sweep runs off the calling thread, and if the shared pool is null no cleanup
        // happens.
        ThreadPools.DEFAULT_EXECUTOR?.execute {
                    clearExpiredCopies(false)
                    clearExpiredCopies(true)
                }

        val shelfLife =
                ServiceManager.getService(IMediaChooserDepend::class.java).getCopyShelfLife()
        if (shelfLife > 0) {
            copyShelfLife = shelfLife
        }
    }

    // 根据从 cursor 中取出的 ID 和 originPath 计算并返回应有的 copy path, 优先返回缓存中的内容
    // 每次获取缓存的 copy path 都有可能复制本地文件, 需要异步调用
    fun resolveCopyPath(id: Long, originPath: String?, isVideo: Boolean): String {
        var copyDir: String? = getCopyDirectory(isVideo)
        if (TextUtils.isEmpty(copyDir)) {
            copyDir = null
        }
        var copyPath = ""
        if (copyDir != null) {
            val fileType: String =
                    if (originPath != null) {
                        val idx = originPath.lastIndexOf("/")
                        // drop(1) rules out a slash at index 0 as well as a missing slash (-1), so
                        // both cases give no suffix.
                        val index: Int? = if (idx in originPath.indices.drop(1)) idx else null
                        if (index != null) {
                            StringBuilder(".")
                                    .append(originPath, index + 1, originPath.length)
                                    .toString()
                        } else ""
                    } else ""
            // For example, ID 42 with originPath "/sdcard/DCIM/a.jpg" takes everything after the
            // last slash as the suffix ".a.jpg", so copyPath ends in "image/42.a.jpg".
            copyPath = StringBuilder().append(copyDir).append(id).append(fileType).toString()
        }
        // 存在复制的文件, 直接返回复制的文件路径
        val cache = File(copyPath)
        // A zero-length file is not reused; the content is copied over it again.
        if (FileUtils.isExistingFile(copyPath) && cache.length() > 0L) {
            return copyPath
        }
        // 否则执行复制操作
        val uri = ContentUris.withAppendedId(if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        return copyToFile(uri, cache)
    }

    // 将文件从 Uri 复制到指定路径的 File, 返回复制到的 File 的 path
    fun copyToFile(uri: Uri, copyTarget: File): String {
        val result = copyTarget.absolutePath
        try {
            try {
                if (!copyTarget.exists()) {
                    val parent = copyTarget.parentFile
                    val parentReady = if (parent != null && !parent.exists()) parent.mkdirs() else true
                    if (parentReady) {
                        if (copyTarget.isFile) {
                            createFileSafely(copyTarget)
                        } else if (copyTarget.isDirectory) {
                            copyTarget.mkdir()
                        }
                    }
                }
            } catch (t: Throwable) {
                Logger2.logMessage("createFileSafely", t.toString())
            }

            // Opening the descriptor throws if the URI no longer resolves or cannot be read, and
            // the outer catch then deletes the target.
            val fd = appContext.contentResolver.openFileDescriptor(uri, "r")
            if (fd != null) {
                SystemClock.currentThreadTimeMillis()
                val fileDescriptor = fd.fileDescriptor
                var input: FileInputStream? = null
                var output: FileOutputStream? = null
                try {
                    input = FileInputStream(fileDescriptor)
                    output = FileOutputStream(copyTarget)
                    // The content is streamed until the end of input, replacing whatever the
                    // target held before.
                    input.copyTo(output)
                } catch (e: Exception) {
                    // 复制失败时删除不完整的文件
                    copyTarget.delete()
                } finally {
                    input?.close()
                    output?.close()
                }
            }
            fd?.close()
        } catch (e: Exception) {
            copyTarget.delete()
        }

        // Callers get an empty string whenever the target does not exist after the attempt,
        // including when a failure deleted it.
        return if (FileUtils.isExistingFile(result)) result else ""
    }


     /**
      * Deletes each entry in the image or video copy folder whose last-modified time is older than
      * copyShelfLife; any exception is printed and swallowed.
      */
     fun clearExpiredCopies(isVideo: Boolean) {
        val cacheDir = File(getCopyDirectory(isVideo))
        try {
            // 未操作过或被手动删除
            if (!cacheDir.exists() || !cacheDir.isDirectory) {
                return
            }
            val files = cacheDir.listFiles() ?: return
            val toDelete: MutableList<File> = ArrayList<File>()

            for (file in files) {
                if (file != null && file.exists()
                        && System.currentTimeMillis() - file.lastModified() > copyShelfLife) {
                    toDelete.add(file)
                }
            }

            for (file in toDelete) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a path ending in a slash so resolveCopyPath can append the ID directly, and creates
     * the folder as a side effect. It returns an empty string when external files storage is
     * unavailable.
     */
    fun getCopyDirectory(isVideo: Boolean): String {
        val dirPath: String
        val cacheDir = appContext.getExternalFilesDir(null)
        if (cacheDir != null && cacheDir.exists()) {
            dirPath = StringBuilder().append(cacheDir.absolutePath).append("/mediachooser/copy/").append(if (isVideo) "video/" else "image/").toString()
            val file = File(dirPath)
            file.mkdirs()
        } else
            dirPath = ""

        return dirPath
    }

    /**
     * Returns false for null input, for a file that already exists, or when creation throws an
     * IOException, which is logged.
     */
    private fun createFileSafely(file: File?): Boolean {
        if (file != null) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                Logger2.logThrowable("FileUtils", "catch", e)
            }
        }

        return false
    }

}
