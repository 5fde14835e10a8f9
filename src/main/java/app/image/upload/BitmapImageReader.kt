/*
 * Feeds bitmaps to the upload reader by first saving one to a file and then opening that file. A
 * strategy setting chooses between reading the file directly and first registering it as a
 * MediaStore image row. getFd records the file, stream, MediaStore uri and any parcel descriptor
 * it creates. close releases each of them, removes the row and deletes the file.
 */
package app.image.upload

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.system.Os
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings
import app.hybrid.monitor.util.CommonUtils
import settings.core.ServiceLocator
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException

class BitmapImageReader(val bitmapWraps: Array<BitmapWrap>) : BaseImageReader() {

    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    private var file: File? = null

    private var inputStream: FileInputStream? = null

    private var mediaStoreUri: Uri? = null

    override fun getFd(index: Int): FileDescriptor? {
        // The bitmap at index is saved only when no existing file is held; later calls reuse that
        // file.
        if (file?.exists() != true) {
            file = ImageUploader.saveBitmapToFile(bitmapWraps[index])
        }
        var fd: FileDescriptor? = null
        val writeMediaStore = ServiceLocator.obtain(PiCommonStrategySettings::class.java).commonStrategyConfigs().writeMediaStoreWhileUpload
        app.util.CommonUtils.logInfoWithBoolean(writeMediaStore, "getFileDescriptor: writeMediaStore = ", TAG)
        // With the setting off, the file stream's descriptor is returned directly, or null if
        // opening fails.
        if (!writeMediaStore) {
            try {
                inputStream = FileInputStream(file)
                fd = inputStream?.fd
            } catch (e: Exception) {
                PiLog.e(TAG, "getFileDescriptor: fail to get fd", e)
            }
            return fd
        }

        val context = CommonUtils.getAppContext()
        val contentResolver = context.contentResolver
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, buildContentValues(file!!))
        mediaStoreUri = uri

        // A null uri from the insert leaves fd null.
        if (uri != null) {
            try {
                inputStream = FileInputStream(file!!)
                fd = inputStream?.fd
            } catch (e: FileNotFoundException) {
                PiLog.e(TAG, "get fd from file inputStream failed, $e")
                try {
                    parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
                    parcelFileDescriptor?.let {
                        fd = it.fileDescriptor
                    }
                } catch (ex: FileNotFoundException) {
                    PiLog.e(TAG, "get fd from contentResolver failed, $ex")
                    file?.let {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }
            }
        }
        return fd
    }

    override fun close(index: Int): Int {
        try {
            // Each release step has its own try, so a failure in one does not skip the rest.
            fd?.let { Os.close(it) }
        } catch (e: Throwable) {
        }
        try {
            parcelFileDescriptor?.close()
        } catch (e: Exception) {
        }
        try {
            inputStream?.close()
        } catch (e: Exception) {
        }
        inputStream = null
        try {
            mediaStoreUri?.let { CommonUtils.getAppContext().contentResolver.delete(it, null, null) }
        } catch (e: Exception) {
        }
        mediaStoreUri = null
        file?.let {
            if (it.exists()) {
                it.delete()
            }
        }
        return 0
    }

    companion object {
        private const val TAG = "PiImageBitmapReader"
    }
}
