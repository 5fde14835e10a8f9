package app.share.impl

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.hybrid.monitor.util.CommonUtils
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
        // A null url returns without calling the callback, so callers get neither success nor
        // failure.
        if (url != null) {
            val requestBuilder = j.e.a.c.OooO0o0(CommonUtils.getAppContext())
                .OooOO0()
                .Oooo0oo(url)
            // Loads the bitmap into the target without a request listener
            requestBuilder.Oooo0(object : j.e.a.t.k.c<Bitmap>() {
                override fun OooO0O0(
                    resource: Bitmap,
                    transition: j.e.a.t.l.b<in Bitmap>?
                ) {
                    callback?.onSuccess(resource)
                }

                override fun OooO0Oo(errorDrawable: Drawable?) {
                    callback?.onFailed()
                }

                // The placeholder is ignored, so only the success and failure outcomes reach the
                // callback.
                override fun OooO0oO(placeholder: Drawable?) {
                }
            }, null, requestBuilder, j.e.a.v.e_2.OooO00o)
        }
    }

}
