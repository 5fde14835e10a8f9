/*
 * A smooth scroller that takes 200/densityDpi milliseconds per pixel, for example 0.5 ms at 400
 * dpi.
 */
package com.bytedance.android.pi.room.util

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SpeedScroller(
    context: Context?
) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 200f/displayMetrics.densityDpi
    }
}
