/*
 * Glide target that hands a loaded Drawable to an ImageCallback. It handles only success; failures
 * reach the same callback through ImageLoadListener.
 */
package app.lynx.geckox

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ui.image.ImageCallback

class DrawableTarget(handler: ImageCallback) : CustomTarget<Drawable>() {
    private val handler = handler

    override fun onLoadStarted(placeholder: Drawable?) {
        //加载开始
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Bounds are set to the image's own size so the callback gets a Drawable that can be drawn
        // without sizing it first.
        resource.setBounds(
            0,
            0,
            resource.intrinsicWidth,
            resource.intrinsicHeight
        )
        // A null error marks a successful load.
        handler.onResult(resource, null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
