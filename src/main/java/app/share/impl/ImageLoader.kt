/*
 * Fetches a bitmap from a URL with Glide and reports the outcome to a BitmapCallback. Glide is
 * bound to the application context, so the load is not tied to any screen's lifecycle.
 */
package app.share.impl

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import j.g.x0.a.b.a.bridge.CallbackRegistry
import j.g.x0.a.b.a.listener.BitmapCallback

/**
 * Image loading implementation
 *
 */
class ImageLoader : CallbackRegistry {

    override fun register(
        url: String?,
        callback: BitmapCallback?
    ) {
        // With a null URL nothing is loaded and the callback is never invoked.
        if (url != null) {
            val requestBuilder = Glide.with(CommonUtils.getAppContext())
                .asBitmap()
                .load(url)
            // Loads the bitmap into the target without a request listener
            requestBuilder.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The callback is nullable, so a load with no callback runs and its result is
                    // discarded.
                    callback?.onSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onFailed()
                }

                // Nothing is held when the resource is cleared, so the bitmap is not released
                // here.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

}
