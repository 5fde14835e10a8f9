/*
 * Serves one file descriptor's content through the uploader's reader interface. Subclasses supply
 * the descriptor through getFd, and open caches it together with its length. getValue and read
 * then work from that cached state. The length, a CRC32 of the whole content and byte ranges at
 * given offsets are all read with android.system.Os calls that seek first. buildContentValues
 * prepares the MediaStore row that subclasses insert.
 */
package app.image.upload

import android.content.ContentValues
import android.provider.MediaStore
import android.system.Os
import android.system.OsConstants
import com.bytedance.android.pi.log.PiLog
import com.ss.bduploader.BDMediaDataReader
import java.io.File
import java.io.FileDescriptor
import java.util.zip.CRC32

abstract class BaseImageReader : BDMediaDataReader {

    protected var fd: FileDescriptor? = null
    protected var fdLength: Long = 0

    protected abstract fun getFd(index: Int): FileDescriptor?

    override fun open(index: Int): Int {
        // Once a positive length is cached, open returns 1 without calling getFd again, whatever
        // index is passed.
        if (fdLength > 0) return 1
        return try {
            fd = getFd(index)
            // Seeking to the end yields the content length; on any error open returns -1 and
            // fdLength stays 0.
            fdLength = Os.lseek(fd, 0, OsConstants.SEEK_END)
            1
        } catch (e: Throwable) {
            -1
        }
    }

    // type 0 asks for the length, type 1 for the CRC32 of the whole content
    override fun getValue(index: Int, type: Int): Long {
        // When the length is still unknown, open is tried first; if it fails, type 0 yields 0.
        if (fdLength <= 0) {
            open(index)
        }
        return when (type) {
            0 -> fdLength
            1 -> realGetCrc32ByOffset(fd, fdLength)
            else -> 0
        }
    }

    override fun read(index: Int, offset: Long, data: ByteArray, maxSize: Int): Int {
        var result = -1
        fd?.let { fd ->
            if (offset >= fdLength) {
                return 0
            }
            try {
                Os.lseek(fd, offset, OsConstants.SEEK_SET)
                result = Os.read(this.fd, data, 0, maxSize)
            } catch (e: Throwable) {
                PiLog.w(TAG, "offset = $offset, maxSize = $maxSize, result = $result, e = $e")
            }
        }
        return result
    }

    private fun realGetCrc32ByOffset(fd: FileDescriptor?, offset: Long): Long {
        val crc32 = CRC32()
        return try {
            Os.lseek(fd, 0, OsConstants.SEEK_SET)
            val data = ByteArray(2048)
            var position = 0L
            // For a 5000-byte length, position reaches 2048, 4096 and 6144; the last update counts
            // 2048 - (6144 - 5000) = 904 bytes, so 2048 + 2048 + 904 = 5000 bytes are hashed.
            while (position < offset) {
                Os.read(fd, data, 0, 2048)
                position += 2048
                // the last chunk only counts up to the end of the content
                crc32.update(data, 0, 2048 - 0L.coerceAtLeast(position - offset).toInt())
            }
            crc32.value
        } catch (e: Throwable) {
            PiLog.e(TAG, "realGetCrc32ByOffset error, $e")
            -1
        }
    }

    protected fun buildContentValues(file: File): ContentValues {
        var displayName = file.absolutePath
        // Keeps only the last path segment after dropping one trailing slash, so "/sdcard/a/b.png"
        // becomes "b.png".
        if (displayName.indexOf('/') != -1) {
            if (displayName.endsWith("/")) {
                displayName = displayName.substring(0, displayName.length - 1)
            }
            displayName = displayName.substring(displayName.lastIndexOf('/') + 1)
        }
        val val_date: Long = System.currentTimeMillis() / 1000

        val values = ContentValues()
        values.put("title", displayName)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, val_date)
        values.put(MediaStore.MediaColumns.DATE_ADDED, val_date)
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        return values
    }

    companion object {
        protected const val TAG = "PiImageUploadReader"
    }
}
