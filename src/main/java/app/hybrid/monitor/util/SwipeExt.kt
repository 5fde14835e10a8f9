package app.hybrid.monitor.util

import android.view.View
import app.ui.swipe.SwipeListener
import app.ui.swipe.SwipeTouchListener

/**
 * Lets the user fling this view away: flings on it are reported to listener with their direction.
 * Replaces any touch listener the view had.
 */
fun View.makeTouchDraggable(listener: SwipeListener) {
    val touchListener = SwipeTouchListener(this)
    touchListener.listener = listener
    setOnTouchListener(touchListener)
}
