/*
 * Holds a bitmap with its mime type and index for the upload readers.
 */
package app.image.upload

import android.graphics.Bitmap

class BitmapWrap(bitmap: Bitmap, mimeType: String, index: Int) {
    val bitmap: Bitmap = bitmap
    val mimeType: String = mimeType
    val index: Int = index
}
