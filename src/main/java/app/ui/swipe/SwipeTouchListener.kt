/*
 * Turns flings on a view into swipe callbacks: every touch event goes to a gesture detector, whose
 * fling handler compares the start and end points and reports at most one direction to listener.
 */
package app.ui.swipe

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.math.abs

class SwipeTouchListener(@JvmField val view: View) : View.OnTouchListener {
    @JvmField
    var listener: SwipeListener? = null
    @JvmField
    val gestureDetector =
        GestureDetectorCompat(
            view.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    start: MotionEvent,
                    end: MotionEvent,
                    velocityX: Float,
                    velocityY: Float,
                ): Boolean {
                    // xDiff1 and yDiff2 grow as the finger moves left or up; xDiff2 and yDiff1
                    // grow as it moves right or down.
                    val xDiff1 = start.x - end.x
                    val xDiff2 = end.x - start.x
                    val yDiff1 = end.y - start.y
                    val yDiff2 = start.y - end.y
                    // Branches are tried in order, so horizontal wins: a fling 150 px right and
                    // 200 px down reports only SLIDE_RIGHT. The movement must exceed 120 px along
                    // the reported axis.
                    when {
                        xDiff2 > 120F && abs(velocityX) >
                            0 -> {
                            listener?.onSwipe(SlideDirection.SLIDE_RIGHT)
                        }

                        xDiff1 > 120F && abs(velocityX) >
                            0 -> {
                            listener?.onSwipe(SlideDirection.SLIDE_LEFT)
                        }

                        yDiff1 > 120F && abs(velocityY) >
                            0 -> {
                            listener?.onSwipe(SlideDirection.SLIDE_DOWN)
                        }

                        yDiff2 > 120F && abs(velocityY) >
                            0 -> {
                            listener?.onSwipe(SlideDirection.SLIDE_UP)
                        }
                    }
                    // Returning true marks every fling as handled, even when no direction passed
                    // the threshold.
                    return true
                }
            },
        )

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
