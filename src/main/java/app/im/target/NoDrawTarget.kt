package app.im.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A Glide target that shows nothing: the load is started only for its request listener, which takes
 * the resource. Its size is the original size of the image.
 */
class NoDrawTarget<T : Any> : CustomTarget<T>() {

    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
