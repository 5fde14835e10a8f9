/*
 * Frame layout that clips its children to a rounded rectangle with an 8 dp radius on all corners,
 * the left corners or the right corners. The clip path is rebuilt on each layout, so it follows
 * the view's size. It is also rebuilt, followed by a redraw, whenever cornerMode changes.
 * dispatchDraw applies the path only around child drawing.
 */
package com.bytedance.android.pi.room.room.floating

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import app.hybrid.monitor.util.CommonUtils

class VideoContainer : FrameLayout {
    val cornerRadius = CommonUtils.dpToPx(CommonUtils.getAppContext(), 8).toFloat()
    /**
     * Eight values, an x and y radius for each corner, clockwise from top-left, as addRoundRect
     * expects.
     */
    val radiiAll = floatArrayOf(
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius
    )
    /**
     * Rounds top-left and bottom-left only.
     */
    val radiiLeft =
        floatArrayOf(
            cornerRadius,
            cornerRadius,
            0f,
            0f,
            0f,
            0f,
            cornerRadius,
            cornerRadius
        )
    /**
     * Rounds top-right and bottom-right only.
     */
    val radiiRight =
        floatArrayOf(
            0f,
            0f,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            0f,
            0f
        )
    val clipPath = Path()

    // 1: all corners rounded, 2: right corners only, otherwise left corners only
    var cornerMode = 1
        set(mode) {
            // Skips the rebuild and redraw when the mode is unchanged.
            if (field == mode) return
            field = mode
            updateClipPath()
            invalidate()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun updateClipPath() {
        clipPath.reset()
        val radii = when (cornerMode) {
            1 -> {
                radiiAll
            }
            2 -> {
                radiiRight
            }
            else -> {
                radiiLeft
            }
        }
        clipPath.addRoundRect(
            0f, 0f, width.toFloat(), height.toFloat(), radii, Path.Direction.CW
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Save and restore keep the clip from affecting later drawing on the canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateClipPath()
    }
}
