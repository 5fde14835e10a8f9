package ui.imageloader

import android.graphics.drawable.Drawable

/**
 * Image loading callback interface
 */
interface ImageCallback {
    /**
     * image may be null: FrescoImageLoader.loadImage always reports success with null.
     */
    fun onSuccess(image: Drawable?)

    /**
     * @param error null when load drawable value is null
     */
    fun onFailure(error: Throwable?)
}
