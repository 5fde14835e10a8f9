/*
 * Crops a bitmap to a centred square and paints it as a circle, optionally ringed by a stroked
 * border, as a Glide bitmap transformation. The constructor's border width and colour set up both
 * paints in the init block and also build the cache key bytes. transform reuses those paints on
 * every call and sets a new shader each time. Equality and hashing follow the same two values, so
 * instances with matching border settings count as the same transformation.
 */
package app.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CircleWithBorderTransformation(
    private val borderWidth: Float = 0f,
    private val borderColor: Int? = null
) : BitmapTransformation() {

    private val CircleWithBorderTransformation_ID =
        "com.bytedance.android.pi.glide.transformation.CircleWithBorderTransformation.1"
    /**
     * The disk cache key appends borderWidth * 10 to the ID, so a width of 2.5 appends "25.0".
     * A set border colour is appended after it; without one the key is unchanged.
     */
    private val CircleWithBorderTransformation_ID_BYTES = (CircleWithBorderTransformation_ID + borderWidth * 10 + (borderColor ?: "")).toByteArray(Key.CHARSET)

    private val borderPaint = Paint()
    private val fillPaint = Paint()

    init {
        borderPaint.isDither = true
        borderPaint.isAntiAlias = true
        borderColor?.let {
            borderPaint.color = it
        }
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth

        fillPaint.isAntiAlias = true
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(CircleWithBorderTransformation_ID_BYTES)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The diameter is the shorter side minus half the border width, truncated to Int; for a
        // 200x300 source with a border of 4 it is 200 - 2 = 198.
        val diameter = toTransform.width.coerceAtMost(toTransform.height).toFloat().minus(borderWidth / 2).toInt()
        // The offsets centre the crop: for that example the square starts at x = (200 - 198) / 2 =
        // 1 and y = (300 - 198) / 2 = 51.
        val squareBitmap = Bitmap.createBitmap(toTransform, (toTransform.width - diameter) / 2, (toTransform.height - diameter) / 2, diameter, diameter)
        val result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)

        fillPaint.shader =  BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val canvas = Canvas(result)
        if (borderWidth > 0) {
            // With diameter 198 the centre is 99, so the fill radius is 98 and the stroke is
            // centred at 99 - 2 = 97; a width-4 stroke then spans radii 95 to 99.
            val center = diameter / 2f
            // draw inside circle
            canvas.drawCircle(center, center, center - 1, fillPaint)
            // draw border
            canvas.drawCircle(center, center, center - borderWidth / 2, borderPaint)
        } else {
            canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, fillPaint)
        }
        return result
    }

    /**
     * Equality checks width and colour, and hashCode uses the key bytes built from both; equal
     * objects still hash the same.
     */
    override fun equals(other: Any?): Boolean {
        return other is CircleWithBorderTransformation &&
            other.borderWidth == borderWidth && other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        return CircleWithBorderTransformation_ID_BYTES.contentHashCode()
    }
}
