/*
 * Fallback ImageLoader that does no real loading: it only creates plain ImageViews and leaves
 * every other request unanswered.
 */
package app.media.imageloader

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Pair
import android.widget.ImageView
import ui.imageloader.ImageCallback
import ui.imageloader.ImageLoader
import java.io.File

internal class DefaultImageLoader : ImageLoader {
    override fun createImageView(context: Context, attrs: AttributeSet?, defStyle: Int): ImageView {
        return ImageView(context, attrs, defStyle)
    }

    /**
     * No cache is kept, so every lookup gives null.
     */
    override fun getCachedFile(url: String): File? {
        return null
    }

    /**
     * Neither callback is ever invoked, so callers waiting on onSuccess or onFailure get no
     * answer.
     */
    override fun fetchImageFile(url: String, onSuccess: ((File) -> Unit)?, onFailure: (() -> Unit)?) {
    }

    /**
     * The image view is left untouched and the callback is never called.
     */
    override fun loadImage(
        imageView: ImageView?,
        uri: Uri,
        reqWidth: Int?,
        reqHeight: Int?,
        defaultImageResId: Int?,
        callback: ImageCallback?
    ) {

    }

    override fun clearImage(imageView: ImageView?, defaultImageResId: Int?) {
    }


    /**
     * Returns (0, 0) because no file is decoded.
     */
    override fun getImageSize(imageFile: File): Pair<Int, Int> {
        return Pair(0, 0)
    }
}
