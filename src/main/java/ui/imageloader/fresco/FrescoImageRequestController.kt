/*
 * Loads images into a plain ImageView through a Fresco DraweeHolder rather than a
 * SimpleDraweeView. onCreate builds the holder and onStart and onStop attach and detach it, so
 * loadImage has no visible effect before onCreate. Each loadImage installs a hierarchy object that
 * captures that call's view, placeholder and callback. That object copies the final image onto the
 * view and toggles its visibility, and the new controller is then set on the holder.
 */
package ui.imageloader.fresco

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.SettableDraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import ui.imageloader.ImageCallback
import ui.imageloader.ImageRequestController

class FrescoImageRequestController(val context: Context) :
    ImageRequestController {
    /**
     * Null until onCreate; every use goes through a safe call, so calls made earlier do nothing to
     * the holder.
     */
    var draweeHolder: DraweeHolder<SettableDraweeHierarchy>? = null

    override fun onCreate() {
        // Created without a hierarchy; one is supplied on each loadImage.
        draweeHolder = DraweeHolder<SettableDraweeHierarchy>(null)
    }

    override fun onStart() {
        draweeHolder?.onAttach()
    }

    override fun onStop() {
        draweeHolder?.onDetach()
    }

    override fun loadImage(
        view: ImageView?,
        uri: Uri,
        width: Int?,
        height: Int?,
        placeholder: Int?,
        callback: ImageCallback?
    ) {
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setProgressiveRenderingEnabled(true)
            .apply {
                if (width != null && width > 0
                    && height != null && height > 0
                ) {
                    setResizeOptions(ResizeOptions(width, height))
                }
            }.build()

        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(draweeHolder?.controller)

        // Tap-to-retry is off, and setRetry below is a no-op as well.
        controller.setTapToRetryEnabled(false)
        val draweeController = controller.build()
        // A new anonymous hierarchy replaces the previous one, so an earlier call's callback is no
        // longer reached through the holder.
        draweeHolder?.setHierarchy(object : SettableDraweeHierarchy {

            override fun setRetry(error: Throwable?) {
                // do nothing
            }

            override fun reset() {
                view?.setImageDrawable(null)
            }

            override fun setFailure(error: Throwable?) {
                // Failure hides the view and forwards the error to the callback.
                view?.visibility = View.INVISIBLE
                callback?.onFailure(error)
            }

            override fun setProgress(progress: Float, isFinal: Boolean) {
                // do nothing
            }

            override fun setImage(drawable: Drawable?, progress: Float, isFinal: Boolean) {
                // A null drawable counts as failure with a null error, matching ImageCallback's
                // contract.
                if (drawable == null) {
                    view?.visibility = View.INVISIBLE
                    callback?.onFailure(null)
                    return
                }
                // Progressive intermediate images are ignored; for example, a half-loaded JPEG at
                // progress 0.5 is skipped, and only progress 1 is shown.
                if (progress < 1f) {
                    return
                }
                // Bitmap drawables are unwrapped and set as a bitmap; other drawables are set as
                // they are.
                if (drawable is BitmapDrawable) {
                    view?.setImageBitmap(drawable.bitmap)
                } else {
                    view?.setImageDrawable(drawable)
                }
                view?.visibility = View.VISIBLE
                callback?.onSuccess(drawable)
            }

            override fun setControllerOverlay(drawable: Drawable?) {
                //do nothing
            }

            // Resolves the placeholder resource on every call; a missing id or a lookup failure
            // yields null.
            override fun getTopLevelDrawable(): Drawable? {
                var tmp: Drawable? = null
                if (placeholder != null) {
                    try {
                        tmp = context.resources.getDrawable(placeholder)
                    } catch (e: Exception) {
                    }
                }
                return tmp
            }

            // Bounds come from a freshly loaded placeholder, so they are null when no placeholder
            // is given.
            override fun getBounds(): Rect? = topLevelDrawable?.bounds
        })

        // Setting the controller after the hierarchy binds it to the hierarchy for this call.
        draweeHolder?.setController(draweeController)
    }
}
