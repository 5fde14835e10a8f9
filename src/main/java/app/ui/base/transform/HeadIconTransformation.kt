package app.ui.base.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Draws a head icon as a circle: the image is centre-cropped to the target size and masked round.
 */
class HeadIconTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is HeadIconTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "app.ui.base.transform.HeadIconTransformation"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
