/*
 * Loads images for Lynx through Glide. Each request is resized, passed through
 * BlurredBorderTransformation with the given options, and delivered to the callback.
 * DrawableTarget reports success and ImageLoadListener reports failure.
 */
package app.lynx.geckox

import android.content.Context
import android.graphics.drawable.Drawable
import app.glide.GlideRequestBuilder
import app.glide.GlideRequestManager
import app.image.model.AvatarModel
import com.bumptech.glide.Glide
import ui.image.ImageCallback
import ui.image.ImageLoader
import ui.image.ImageOptions

class LynxImageLoader : ImageLoader {
    override fun load(
        context: Context,
        cacheKey: String,
        src: String,
        width: Float,
        height: Float,
        options: ImageOptions?,
        handler: ImageCallback
    ) {
        val isLocalImage = src.startsWith("file:///")

        val score = Glide.with(context) as GlideRequestManager
        val drawableRequestBuilder: GlideRequestBuilder<Drawable> = score
            .asDrawable()
            .load(
                if (!isLocalImage)
                    AvatarModel(src)
                else src
            ) as GlideRequestBuilder<Drawable>

        // The request is always sized to 300 by 300, whatever width and height the caller asked
        // for.
        val option = drawableRequestBuilder
            .override(300, 300)
            .transform(BlurredBorderTransformation(options)) as GlideRequestBuilder<Drawable>

        // Both the listener and the target share the one handler, so it gets exactly one result
        // per load.
        option.listener(ImageLoadListener(handler))
            .into(DrawableTarget(handler))
    }
}
