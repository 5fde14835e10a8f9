/*
 * A FrameLayout shown as its own overlay window that the user can drag around the screen. It
 * builds the window layout params and passes them, with the window manager, to a DragHelper that
 * holds the shared drag state. onInterceptTouchEvent records the touch start on every down and
 * takes the gesture from child views once the finger passes the touch slop. onTouchEvent then
 * moves the window by the finger's delta, kept inside the measured bounds, and reports start,
 * release and end to the helper's listener.
 */
package room.floating2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout

import app.hybrid.monitor.util.CommonUtils

@SuppressLint("ViewConstructor")
class DragFrameLayout(
    context: Context,
    windowManager: WindowManager,
) : FrameLayout(context) {

    /**
     * Gravity LEFT|TOP makes params.x and params.y offsets from the top-left corner, which the
     * clamping in onTouchEvent relies on.
     */
    val windowLayoutParams = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = Gravity.LEFT or Gravity.TOP

        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }

        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key events and touches outside the overlay reach
        // the windows behind it; LAYOUT_NO_LIMITS lets the window extend beyond the screen.
        flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        format = PixelFormat.TRANSPARENT
    }

    /**
     * Both flags are true, so onTouchEvent takes the gravity-aware branch and does not call
     * startDrag a second time on down.
     */
    val dragHelper = DragHelper(context, windowManager, windowLayoutParams, true, true)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val helper = dragHelper
        val touchEventType = ev.actionMasked
        var result = false
        // Down reaches this method before any child sees it, so a drag can begin on top of any
        // child view.
        if (touchEventType == MotionEvent.ACTION_DOWN) {
            helper.startDrag(this, ev)
        } else if (touchEventType == MotionEvent.ACTION_MOVE) {
            if (!helper.moved) {
                val offsetX = ev.rawX - helper.rawStartX
                val offsetY = ev.rawY - helper.rawStartY
                // Squared distances avoid a square root; with a slop of 8 the limit is 64, so a
                // move of (5, 6) gives 61 and is not yet a drag.
                val distanceSquared = offsetX * offsetX + offsetY * offsetY
                helper.moved = distanceSquared > helper.touchSlopSquared
            }
            // Returning true once moved makes the framework cancel the child's gesture and send
            // the rest of the events to onTouchEvent.
            result = helper.moved
        }
        return result
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val helper = dragHelper
        val touchEventType = event.actionMasked
        // Only a non-clickable helper records the start here.
        if (!helper.clickable && touchEventType == MotionEvent.ACTION_DOWN) {
            helper.startDrag(this, event)
        } else if (touchEventType == MotionEvent.ACTION_MOVE) {
            if (!helper.moved) {
                val offsetX = event.rawX - helper.rawStartX
                val offsetY = event.rawY - helper.rawStartY
                val distanceSquared = offsetX * offsetX + offsetY * offsetY
                helper.moved = distanceSquared > helper.touchSlopSquared
                // Below the slop the event is consumed without moving the window.
                if (!helper.moved) {
                    return true
                }
            }
            // startDrag sets pressed, so onDragStart fires once per gesture, on the first move
            // past the slop.
            if (helper.pressed) {
                helper.pressed = false
                helper.listener?.onDragStart()
            }
            val params = helper.params
            if (helper.useGravityStart) {
                // The start point is reset after each delta, so each move adds only its own
                // distance; from a start x of 100 an event at 130 gives dx 30 and the next start
                // is 130.
                val dx = (event.rawX - helper.rawStartX).toInt()
                val dy = (event.rawY - helper.rawStartY).toInt()
                helper.rawStartX = event.rawX
                helper.rawStartY = event.rawY

                var x: Int =
                    if (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT) {
                        params.x + dx
                    } else {
                        params.x - dx
                    }
                x = if (x < 0) 0 else x
                // x stays in 0 to screenWidth minus width; with 1080 and 200 the largest x is 880.
                val xTail = helper.screenWidth - width
                x = if (x > xTail) xTail else x
                params.x = x

                var y: Int = params.y + dy
                y = if (y < 0) 0 else y
                val yTail = helper.screenHeight - height
                y = if (y > yTail) yTail else y
                params.y = y

                helper.viewManager.updateViewLayout(this, params)
            } else {
                val dx = (event.rawX - helper.rawStartX).toInt()
                val dy = (event.rawY - helper.rawStartY).toInt()
                helper.rawStartX = event.rawX
                helper.rawStartY = event.rawY

                var x: Int = params.x + dx
                x = if (x < 0) 0 else x
                val xTail = helper.screenWidth - width
                x = if (x > xTail) xTail else x
                params.x = x

                var y: Int = params.y + dy
                // status bar can be shown by user any time
                val minTop = CommonUtils.getStatusBarHeight()
                y = if (y < minTop) minTop else y
                val yTail = helper.screenHeight - height
                y = if (y > yTail) yTail else y
                params.y = y

                helper.viewManager.updateViewLayout(this, params)
            }
        } else if (touchEventType == MotionEvent.ACTION_UP) {
            // Listener calls happen only when the gesture became a drag; onDragRelease gets the
            // final position only in the non-gravity mode.
            val dl = helper.listener
            if (dl != null && helper.moved) {
                if (!helper.useGravityStart) {
                    dl.onDragRelease(helper.params.x, helper.params.y)
                }
                dl.onDragEnd()
            }
        }
        // Always consuming keeps the whole gesture in this view.
        return true
    }

}
