/*
 * Frame that hosts an image view made by ChooserConfig's image loader and forwards loading, color
 * filter and bitmap calls to it. The companion loadImage also sets a rounded outline and enables
 * clipping, so the whole frame, not just the image, is cut to rounded corners.
 */
package com.bytedance.mediachooser.baseui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import ui.imageloader.ImageCallback
import app.mediachooser.config.ChooserConfig

class MediaChooserImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var imageView: ImageView? = null

    init {
        this.imageView = ChooserConfig.imageLoader.createImageView(context, attrs, 0)
        addView(this.imageView)
    }

    fun loadImage(uri: Uri, width: Int, height: Int, corner: Int? = null, imageCallback: ImageCallback? = null) {
        ChooserConfig.imageLoader.loadImage(this.imageView, uri, width, height, corner, imageCallback)
    }

    companion object {
        /**
         * Loads with the placeholder through the image loader and clips the view to corners of
         * radius corner pixels.
         */
        @JvmStatic
        fun loadImage(view: MediaChooserImageView, uri: Uri, width: Int, height: Int, placeholder: Int?, imageCallback: ImageCallback?, corner: Int) {
            view.loadImage(uri, width, height, placeholder, imageCallback)
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) {
                    // Read from the view's current size each time the outline is requested, so it
                    // follows later resizes.
                    outline.setRoundRect(0, 0, v.width, v.height, corner.toFloat())
                }
            }
            view.clipToOutline = true
        }
    }

    fun setColorFilter(colorFilter: Int?) {
        // A null color clears any filter instead of setting one.
        if (colorFilter != null) {
            imageView?.setColorFilter(colorFilter)
        } else {
            imageView?.clearColorFilter()
        }
    }

    fun setImageBitmap(bmp: Bitmap?) {
        // A null bitmap is ignored and the current image stays.
        if (bmp != null) {
            imageView?.setImageBitmap(bmp)
        }
    }
}
