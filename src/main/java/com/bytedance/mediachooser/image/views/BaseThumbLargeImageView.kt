/*
 * Declares a RotationLargeZoomImageView subclass whose only override, getBitmapRect, returns the
 * parent's rectangle unchanged, so it adds no behavior of its own.
 */
package com.bytedance.mediachooser.image.views

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import com.bytedance.largezoom_view.RotationLargeZoomImageView

class BaseThumbLargeImageView(context: Context?, attrs: AttributeSet?) :
    RotationLargeZoomImageView(context, attrs) {


    override fun getBitmapRect(): RectF {
        return super.getBitmapRect()

    }
}
