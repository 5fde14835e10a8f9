/*
 * Callbacks for the picker: one image chosen, or the dialog cancelled.
 */
package gallery.picker

import com.bytedance.android.pi.ui.gallery.MediaStoreData

interface ImagePickerListener {
    fun onImageSelected(media: MediaStoreData)
    fun onCancel()
}
