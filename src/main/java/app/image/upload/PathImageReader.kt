/*
 * Opens image files by path for the upload reader. With the strategy setting off it reads the file
 * at paths[index] directly. With it on, it looks the path up in MediaStore and inserts a new image
 * row if none matches and the file exists. It then opens that row's content uri read-only, falling
 * back to the file itself. close releases the descriptor and any parcel descriptor but leaves
 * MediaStore rows in place.
 */
package app.image.upload

import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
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

open class PathImageReader(val paths: Array<String>?) : BaseImageReader() {

    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    override fun getFd(index: Int): FileDescriptor? {
        // Null or empty paths yield no descriptor, so open fails and the cached length stays 0.
        if (paths.isNullOrEmpty()) return null
        var fd: FileDescriptor? = null
        val path = paths[index]
        val writeMediaStore = ServiceLocator.obtain(PiCommonStrategySettings::class.java).commonStrategyConfigs().writeMediaStoreWhileUpload
        app.util.CommonUtils.logInfoWithBoolean(writeMediaStore, "getFileDescriptor: writeMediaStore = ", TAG)
        if (!writeMediaStore) {
            try {
                fd = FileInputStream(path).fd
            } catch (e: Exception) {
                PiLog.e(TAG, "getFileDescriptor: fail to get fd", e)
            }
            return fd
        }

        val context = CommonUtils.getAppContext()

        var uri: Uri? = null
        var cursor: Cursor? = null
        val externalContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The query matches rows whose DATA column equals the path exactly, and the first match's
        // _ID builds the content uri.
        val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DATA)
        val selectionArgs = arrayOf(path)
        val selection = MediaStore.MediaColumns.DATA + " =? "
        try {
            cursor = context.contentResolver.query(
                externalContentUri,
                projection,
                selection,
                selectionArgs,
                null
            )
            uri = if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                ContentUris.withAppendedId(externalContentUri, id)
            } else {
                val file = File(path)
                // A row is inserted only for an existing file; otherwise uri stays null and no
                // descriptor is returned.
                if (file.exists()) {
                    val values: ContentValues = buildContentValues(file)
                    context.contentResolver.insert(externalContentUri, values)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Query or insert errors are logged and leave uri null; the cursor is closed either
            // way.
            PiLog.w(TAG, "Get image FileDescriptor error, $e")
        } finally {
            cursor?.close()
        }

        if (uri != null) {
            try {
                parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
                parcelFileDescriptor?.let {
                    fd = it.fileDescriptor
                }
            } catch (e: FileNotFoundException) {
                PiLog.e(TAG, "get fd from contentResolver failed, $e")
                // If the content uri cannot be opened, the file is read directly when it exists.
                val file = File(path)
                if (file.exists()) {
                    try {
                        fd = FileInputStream(file).fd
                    } catch (e: FileNotFoundException) {
                        PiLog.e(TAG, "get fd from file.inputStream failed, $e")
                    }
                }
            }
        }
        return fd
    }

    override fun close(index: Int): Int {
        try {
            fd?.let { Os.close(it) }
        } catch (e: Throwable) {
        }
        try {
            parcelFileDescriptor?.close()
        } catch (e: Exception) {

        }
        parcelFileDescriptor = null
        return 0
    }

}
