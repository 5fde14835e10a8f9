package app.popup.sheet

import android.view.MotionEvent
import android.view.View

/** Consumes every touch event it receives. */
object ConsumeTouchListener : View.OnTouchListener {
    /**
     * Returning true marks every event as handled, so it goes no further.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
