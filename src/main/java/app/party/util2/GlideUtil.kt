/*
 * Decodes a gallery image from its file path and lowers its JPEG quality when the encoding is
 * large. It then uploads the resulting bitmap through ImageUploader and returns the uploader's
 * string. It returns null when the file cannot be decoded or the bitmap is recycled.
 */
package app.party.util2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image.upload.ImageUploader
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

object GlideUtil {
     suspend fun compressImageForUpload(fileMeta: MediaStoreData): String? {
        var bitmap: Bitmap = BitmapFactory.decodeFile(fileMeta.path) ?: return null
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

        // Size is counted in whole kilobytes by integer division, so a 1,024,500-byte encoding
        // counts as 1000 KB and skips recompression; at or below 1000 KB the originally decoded
        // bitmap is uploaded unchanged.
        if (baos.toByteArray().size / 1024 > 1000) {
            //先压一遍
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            while (baos.toByteArray().size / 1024 > 500) {
                baos.reset()
                // Quality drops by 10 per pass until the encoding is at most 500 KB, and the limit
                // is checked only after compressing, so the passes run at 90, 80, 70, 60, 50 and
                // finally 40 before the loop breaks.
                options -= 10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                if (options < 50) {
                    break
                }
            }
            val inputStream = ByteArrayInputStream(baos.toByteArray())
            // Re-decoding the shrunk JPEG replaces the bitmap, so the upload sends the
            // lower-quality pixels rather than the original ones.
            bitmap = BitmapFactory.decodeStream(inputStream)
        }
        PiLog.i("uploadUriImageRatio", "uploadUriImageCompress")
        if (bitmap.isRecycled) {
            return null
        }
        //上传图片
        return ImageUploader.uploadBitmap(bitmap, "image/jpe")
    }

}
