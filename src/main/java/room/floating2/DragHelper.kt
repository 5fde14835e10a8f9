/*
 * Holds the mutable drag state shared with DragFrameLayout: the last raw touch point, whether
 * movement has passed the slop, whether onDragStart is still due, and the bounds measured when the
 * touch began. startDrag must run on each down before moves are handled, because it resets all of
 * these.
 */
package room.floating2

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewManager
import android.view.WindowManager

import app.hybrid.monitor.util.CommonUtils

class DragHelper(
    context: Context,
    val viewManager: ViewManager,
    val params: WindowManager.LayoutParams,
    val useGravityStart: Boolean,
    val clickable: Boolean,
) {
    var listener: DragListener? = null

    val tapTimeout: Int = ViewConfiguration.getTapTimeout()

    /**
     * If reading the configuration throws, 24 * 24 = 576 is used instead.
     */
    val touchSlopSquared: Int = try {
        val vc = ViewConfiguration.get(context)
        vc.scaledTouchSlop * vc.scaledTouchSlop
    } catch (e: Exception) {
        24 * 24
    }

    var pressed: Boolean = false

    var screenWidth: Int = 0
    var screenHeight: Int = 0

    var moved = false
    var rawStartX = 0f
    var rawStartY = 0f

    init {
        CommonUtils.getStatusBarHeight()
    }


    fun startDrag(view: View, event: MotionEvent) {
        rawStartX = event.rawX
        rawStartY = event.rawY

        val parent = view.parent
        // Bounds come from a ViewGroup parent when there is one, otherwise from the screen size.
        screenWidth = if (parent is ViewGroup) parent.width else CommonUtils.getScreenWidth()
        screenHeight = if (parent is ViewGroup) parent.height else CommonUtils.getScreenHeightWithNavBar()
        moved = false
        pressed = true
    }


}
