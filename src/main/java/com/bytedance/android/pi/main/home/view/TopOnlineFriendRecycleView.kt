/*
 * Lets this RecyclerView take over touch gestures that are mainly horizontal, so a sideways swipe
 * goes to this list rather than to its parent. onInterceptTouchEvent feeds every event into a
 * shared VelocityTracker and records the down point. On each move it compares both the current
 * velocity and the distance from the down point on the x and y axes. Once both favour x, it
 * intercepts and asks the parent not to intercept; up or cancel withdraws that request.
 */
package com.bytedance.android.pi.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class TopOnlineFriendRecycleView(context: Context, set: AttributeSet?) : RecyclerView(context, set, 0) {

    /**
     * Created on the first event of a gesture and recycled on up, cancel or any action other than
     * down and move, so each gesture starts with a fresh tracker.
     */
    var velocityTracker: VelocityTracker? = null
    var lastX = 0
    var downX = 0
    var downY = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        var intercepted = false
        val x = e.x.toInt()
        val y = e.y.toInt()
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(e)

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {

                intercepted = false
                lastX = x
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker!!.computeCurrentVelocity(1000)
                val xVelocity: Float = velocityTracker!!.xVelocity
                val yVelocity: Float = velocityTracker!!.yVelocity
                // Both tests must hold: velocities (800, 200) with a drag of 30 px across and 10
                // px down intercept, while the same velocities with a 5 px by 20 px drag do not.
                val isHorizontalRight =
                    abs(xVelocity) > abs(yVelocity) && abs(x - downX) > abs(y - downY)
                intercepted = isHorizontalRight
                if (intercepted) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {

                intercepted = false
                parent.requestDisallowInterceptTouchEvent(false)
                if (velocityTracker != null) {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
            }
            else -> {
                intercepted = false
                if (velocityTracker != null) {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
            }
        }
        return if (intercepted) true else super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when(e?.action){

        }

        return super.onTouchEvent(e)
    }
}
