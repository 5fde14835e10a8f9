package app.ui.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget

/**
 * A Glide target that is not a view: subclasses take the loaded resource in onResourceReady and
 * the failure in onLoadFailed. It keeps no reference to the resource, so there is nothing to let
 * go of when Glide clears the load.
 */
abstract class ImageLoadTarget<T : Any> : CustomTarget<T>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        // No resource is held here; subclasses that keep one override this to release it.
    }
}
