package com.bytedance.mediachooser.baseui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import ui.imageloader.ImageCallback
import app.mediachooser.config.ChooserConfig

class MediaChooserImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var imageView: ImageView? = null

    init {
        // The inner view comes from the configured image loader and gets the XML attributes with
        // defStyle 0.
        this.imageView = ChooserConfig.imageLoader.createImageView(context, attrs, 0)
        addView(this.imageView)
    }

    fun loadImage(uri: Uri, width: Int, height: Int, corner: Int? = null, imageCallback: ImageCallback? = null) {
        ChooserConfig.imageLoader.loadImage(this.imageView, uri, width, height, corner, imageCallback)
    }

    /**
     * Null clears any existing filter rather than keeping the previous one.
     */
    fun setColorFilter(colorFilter: Int?) {
        if (colorFilter != null) {
            imageView?.setColorFilter(colorFilter)
        } else {
            imageView?.clearColorFilter()
        }
    }

    /**
     * A null bitmap is ignored, so the current image stays.
     */
    fun setImageBitmap(bmp: Bitmap?) {
        if (bmp != null) {
            imageView?.setImageBitmap(bmp)
        }
    }
}
