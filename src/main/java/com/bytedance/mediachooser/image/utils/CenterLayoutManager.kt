/*
 * Linear layout manager whose smooth scroll centers the target item in the list rather than just
 * bringing it into view. smoothScrollToPosition hands each request to a new CenterSmoothScroller,
 * which sets a density-based speed and the offset from item center to list center.
 */
package com.bytedance.mediachooser.image.utils

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context?) : super(context, LinearLayoutManager.VERTICAL, false)
    class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        public override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Example: at 300 dpi this gives 0.5 ms per pixel.
            return 150f / displayMetrics.densityDpi
        }

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Example: box 0..1000 centers at 500, view 100..300 at 200, so it returns 300 and
            // moves the view center onto 500; snapPreference is unused.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smartScroller = CenterSmoothScroller(recyclerView.context)
        smartScroller.targetPosition = position
        startSmoothScroll(smartScroller)
    }
}
