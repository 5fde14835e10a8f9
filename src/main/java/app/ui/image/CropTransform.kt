package app.ui.image

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Scales the image to fill the target size and crops what overflows, keeping the centre; used to
 * fit the generated head icon into its square frame.
 */
class CropTransform : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is CropTransform

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "app.ui.image.CropTransform"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
