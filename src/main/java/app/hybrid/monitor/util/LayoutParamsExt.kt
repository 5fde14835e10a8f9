package app.hybrid.monitor.util

import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * Converts window params to params for a view laid out inside a FrameLayout that stands in for the
 * window: same width and height, the window offset x/y as left/top margins, and the window gravity
 * (top-start when the window has none).
 */
fun WindowManager.LayoutParams.toFrameLayoutParams(): FrameLayout.LayoutParams {
    val frameGravity = if (gravity == Gravity.NO_GRAVITY) Gravity.TOP or Gravity.START else gravity
    val params = FrameLayout.LayoutParams(width, height, frameGravity)
    params.leftMargin = x
    params.topMargin = y
    return params
}
