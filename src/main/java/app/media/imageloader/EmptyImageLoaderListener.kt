/*
 * Satisfies ImageRequestController with empty lifecycle hooks and an empty loadImage, so it can
 * stand in wherever a controller is required.
 */
package app.media.imageloader

import android.net.Uri
import android.widget.ImageView
import ui.imageloader.ImageCallback
import ui.imageloader.ImageRequestController

/**
 * Internal listener which does nothing, for internal use only.
 */
internal class EmptyImageLoaderListener : ImageRequestController {
    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * Nothing is loaded and the callback is never invoked, so callers must not wait on it.
     */
    override fun loadImage(imageView: ImageView?, uri: Uri, reqWidth: Int?, reqHeight: Int?, defaultImageResId: Int?, callback: ImageCallback?) {

    }
}
