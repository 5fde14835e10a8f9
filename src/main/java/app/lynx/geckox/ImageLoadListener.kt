/*
 * Glide RequestListener that reports load failures to an ImageCallback. Success is left to
 * DrawableTarget, which gets the resource because both methods return false.
 */
package app.lynx.geckox

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ui.image.ImageCallback

class ImageLoadListener(handler: ImageCallback) : RequestListener<Drawable> {

    private val handler = handler
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Failure is reported as a null Drawable together with the Glide exception.
        handler.onResult(null, e)
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // False lets Glide pass the resource on to DrawableTarget, which reports success.
        return false
    }
}
