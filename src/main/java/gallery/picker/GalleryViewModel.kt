/*
 * Loads the device's images from the MediaStore once, when the view model is created, and
 * publishes them through a LiveData for observers. The query runs on the IO dispatcher. Its rows
 * are kept only for JPEG, PNG and WebP MIME types, because skipGif is true. They are then sorted
 * newest first by dateTaken, and the result is set on the main thread. Any exception during query
 * or filtering produces an empty list instead of an error.
 */
package gallery.picker

import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel : ViewModel() {

    private val mediaListLiveData = MutableLiveData<List<MediaStoreData>>()

    val mediaList: LiveData<List<MediaStoreData>>
        get() = mediaListLiveData

    /**
     * Constant true, so the "image/gif" branch in filterImages always rejects GIFs.
     */
    private val skipGif = true

    init {
        viewModelScope.launch {
            val images = withContext(Dispatchers.IO) { filterImages() }
            // setValue must run on the main thread. viewModelScope runs on the Main dispatcher,
            // and withContext returns there after the IO work.
            mediaListLiveData.setValue(images)
        }
    }

    private fun filterImages() = try {
        queryImages()
            .filter {
                // Lowercasing lets stored types such as "IMAGE/PNG" match the lowercase cases
                // below.
                when (it.mimeType.lowercase()) {
                    "image/jpg",
                    "image/jpeg",
                    "image/png",
                    "image/webp",
                    -> true

                    "image/gif" -> !skipGif
                    else -> false
                }
            }
            .sortedByDescending { it.dateTaken }
    } catch (e: Exception) {
        // Any failure, such as a SecurityException from the query or a missing column from
        // getColumnIndexOrThrow, leaves the gallery empty.
        emptyList()
    }

    fun queryImages(): List<MediaStoreData> {
        val list = mutableListOf<MediaStoreData>()
        val context = CommonUtils.appContext
        val contentResolver = context.contentResolver
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.ORIENTATION,
        )
        // The sort order is passed to the provider, but filterImages re-sorts anyway. A null
        // cursor means nothing could be queried and yields an empty list.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC",
        ) ?: return list
        // use closes the cursor even when a column lookup or read throws.
        cursor.use {
            // Column indices are resolved once, before the row loop, instead of per row.
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dataColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val dateColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val dateModifiedColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val mimeTypeColumn = it.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
            val orientationColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)
            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                val path = it.getString(dataColumn)
                val dataTaken = it.getLong(dateColumn)
                val mimeType = it.getString(mimeTypeColumn)
                val dateModified = it.getLong(dateModifiedColumn)
                val orientation = it.getInt(orientationColumn)
                // The item URI is the collection URI with the row id appended. For example, id 42
                // gives EXTERNAL_CONTENT_URI followed by "/42".
                val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$id")
                // The argument order puts dateTaken last, after dateModified and orientation.
                list += MediaStoreData(id, uri, path, mimeType, dateModified, orientation, dataTaken)
            }
        }
        return list
    }
}
