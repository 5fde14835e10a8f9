/*
 * Lets the user resize a placeholder child by dragging. Touch events go through a ViewDragHelper
 * built with DragPlaceHolderCallback, and a press near the top edge of the drag target is also
 * intercepted. setPlaceViewHeight writes a height to the placeholder, sorts it into a show mode,
 * and tells listeners when the settled mode changes. animateHeight runs a ValueAnimator whose
 * updates go to PlaceHolderHeightUpdater. The companion's dragListeners list is shared by every
 * instance.
 */
package com.bytedance.android.pi.im.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.customview.widget.ViewDragHelper
import app.chatroom.quickchat2.DragPlaceHolderCallback
import app.chatroom.quickchat2.PlaceHolderHeightUpdater
import app.chatroom.quickchat2.PlaceHolderListener
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.getScreenLocation
import app.im.event.IMLog
import com.bytedance.android.pi.R
import kotlin.math.abs

class DragPlaceHolderLayout(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    private val dragCallBack = DragPlaceHolderCallback(this)

    private var dragHelper: ViewDragHelper = ViewDragHelper.create(this, dragCallBack)

    /**
     * Holds the last intercept decision so onTouchEvent returns the same answer. Once a gesture is
     * intercepted, the framework sends its later events to onTouchEvent, so a hot-area hit stays
     * true for that gesture.
     */
    private var shouldInterceptTouchEventResult = false

    /**
     * 210 dp in pixels. Mode 1 is matched by exact equality with this value.
     */
    @JvmField
    var defaultHeight = CommonUtils.dpToPx(CommonUtils.getAppContext(), 210)

    /**
     * Updated only when a height maps to a non-zero mode, so it keeps the last settled height.
     */
    var lastPlaceHeight = defaultHeight

    @JvmField
    var placeHolderView: View? = null

    var dragTargetView: View? = null

    // Starts at the default height (mode 1)
    @JvmField
    var showMode = 1

    var dragListener: PlaceHolderListener? = null

    override fun computeScroll() {
        super.computeScroll()
        // Keeps redrawing while the helper is still settling a release and stops once it finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Looked up only when still unset, so a view assigned before inflation finished is kept.
        if (placeHolderView == null) {
            placeHolderView = findViewById(R.id.place_view)
        }
        if (dragTargetView == null) {
            dragTargetView = findViewById(R.id.drag_layout)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        shouldInterceptTouchEventResult = dragHelper.shouldInterceptTouchEvent(ev)
        IMLog.logDebug(TAG, "onInterceptTouchEvent $shouldInterceptTouchEventResult")
        // The hot area is checked only on ACTION_DOWN; later events use the helper's answer alone.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            if (!shouldInterceptTouchEventResult) {
                // A press in a band around the top edge of the drag target also starts a drag
                val screenRect = dragTargetView?.let {
                    val location = it.getScreenLocation()
                    Rect(location[0], location[1], it.width + location[0], it.height + location[1])
                }
                // The band runs from 20 dp above the target's top to 40 dp below it, in screen
                // pixels to match rawY. For example, at density 3 with the top at 800 px, it spans
                // 740 to 920 px. A null dragTargetView gives false.
                val hotAreaTop = (screenRect?.top ?: 0) - CommonUtils.dpToPx(CommonUtils.getAppContext(), 20)
                val hotAreaBottom = (screenRect?.top ?: 0) + CommonUtils.dpToPx(CommonUtils.getAppContext(), 40)
                shouldInterceptTouchEventResult = screenRect != null && ev.rawX >= screenRect.left &&
                    ev.rawX <= screenRect.right && ev.rawY >= hotAreaTop && ev.rawY <= hotAreaBottom
            }
            IMLog.logDebug(TAG, "onInterceptTouchEvent processHotArea $shouldInterceptTouchEventResult")
        }

        return shouldInterceptTouchEventResult
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // The helper receives every event, but what is returned is the stored intercept decision.
        // Returning false on ACTION_DOWN stops the rest of that gesture from reaching this method.
        dragHelper.processTouchEvent(event)
        return shouldInterceptTouchEventResult
    }

    fun setPlaceDefaultHeight(height: Int) {
        // Assigned before the height is set because the mode check compares against defaultHeight,
        // so the new height lands in mode 1.
        defaultHeight = height
        setPlaceViewHeight(height)
    }

    fun setPlaceViewHeight(height: Int) {
        // Mode 3 means the placeholder has reached this layout's current height. Before layout
        // that height is 0, so any positive height that is not the default counts as mode 3.
        val totalHeight = this.height
        placeHolderView?.apply {
            val params = layoutParams
            params.height = height
            val mode = getPlaceHolderShowMode(height, totalHeight)
            if (mode != 0) {
                // Mode 0 heights, such as 900 in a 1500 px layout with a 630 default, change the
                // params but leave lastPlaceHeight and showMode unchanged.
                lastPlaceHeight = height
            }
            if (mode != 0 && mode != showMode) {
                IMLog.logDebug(TAG, "setPlaceViewHeight $mode $showMode")
                // The single dragListener is told first, then each shared listener, all with the
                // old and new modes. showMode changes only after every call.
                dragListener?.settleHeight(this@DragPlaceHolderLayout, showMode, mode)
                val oldMode = showMode
                dragListeners.forEach {
                    it.settleHeight(
                        this@DragPlaceHolderLayout,
                        oldMode,
                        mode
                    )
                }
                showMode = mode
            }
        }

        // Always requested, even with no placeholder, so the changed params take effect.
        requestLayout()
    }

    fun animateHeight(from: Int, to: Int) {
        val scale = if (from > to) {
            1
        } else {
            1
        }
        // Duration is the height change in whole dp, at 1 ms per dp, capped at 300 ms. At density
        // 3, 630 to 0 px gives 210 ms, and 1500 to 0 px gives 300 ms.
        val diff = abs(
            (from / CommonUtils.appContext.resources.displayMetrics.density).toInt() -
                (to / CommonUtils.appContext.resources.displayMetrics.density).toInt()
        ) / scale
        val duration = if (diff > 300) 300 else diff
        ValueAnimator.ofInt(from, to).setDuration(duration.toLong()).apply {
            addUpdateListener(PlaceHolderHeightUpdater(this@DragPlaceHolderLayout))
        }.start()
    }

    // 0: not a settled height, 1: default height, 2: collapsed, 3: full height
    private fun getPlaceHolderShowMode(height: Int, placeHolderHeight: Int): Int {
        // Order matters. A height of 0 is always mode 2, even if defaultHeight were 0.
        return when {
            height == 0 -> 2
            height == defaultHeight -> 1
            height >= placeHolderHeight -> 3
            else -> 0
        }
    }

    companion object {
        private const val TAG = "DragPlaceHolderLayout"
        val EMPTY: DragPlaceHolderLayout? = null
        /**
         * Shared across every instance, so a mode change in any layout reaches all listeners in
         * this list.
         */
        val dragListeners = mutableListOf<PlaceHolderListener>()
    }
}
