package com.bytedance.android.pi.profile.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Frame holding one [image]. When selected, the image is inset by the shrink amount set with
 * [setShrinkWhenSelected], so the frame's background shows around it as a selection ring.
 */
class WeirdImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val image: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private var shrinkWhenSelected = 0

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateImageInset()
    }

    /**
     * Sets the drawable shown behind the image, inside the frame.
     */
    fun setImageBackground(drawable: Drawable?) {
        image.background = drawable
    }

    /**
     * Sets the drawable shown by the image.
     */
    fun setImageDrawable(drawable: Drawable?) {
        image.setImageDrawable(drawable)
    }

    /**
     * Sets how many pixels the image shrinks on each side while this view is selected.
     */
    fun setShrinkWhenSelected(shrinkPx: Int) {
        shrinkWhenSelected = shrinkPx
        updateImageInset()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateImageInset()
    }

    private fun updateImageInset() {
        // setSelected may run from the super constructor, before image exists.
        @Suppress("SENSELESS_COMPARISON")
        if (image == null) return
        val inset = if (isSelected) shrinkWhenSelected else 0
        val params = image.layoutParams as? LayoutParams ?: return
        if (params.leftMargin == inset && params.topMargin == inset &&
            params.rightMargin == inset && params.bottomMargin == inset) {
            return
        }
        params.setMargins(inset, inset, inset, inset)
        image.layoutParams = params
    }
}
