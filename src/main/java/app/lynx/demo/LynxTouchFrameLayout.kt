/*
 * FrameLayout that offers every dispatched touch event to one optional listener before its
 * children. A true result consumes the event; otherwise normal dispatch runs.
 */
package app.lynx.demo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

@Suppress("ClickableViewAccessibility")
class LynxTouchFrameLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private var touchListener: LynxTouchListener? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        touchListener?.let { listener ->
            return if (listener.onTouch(event)) {
                true
            } else {
                super.dispatchTouchEvent(event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnLynxTouchListener(listener: LynxTouchListener) {
        touchListener = listener
    }

    interface LynxTouchListener {
        fun onTouch(ev: MotionEvent?): Boolean
    }
}
