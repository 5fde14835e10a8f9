/*
 * A RecyclerView that installs its own CommonLinearLayoutManager, scales fast flings, and adjusts
 * the visible-position values it reports. Both constructors create the manager, turn on recycling
 * on detach, install it and cache the display's pixel size for fling to read. linearLayoutManager
 * keeps returning that first manager even if layoutManager is later replaced, while
 * getFirstVisiblePosition checks whichever manager is installed.
 */
package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.pull.refresh.core.recycler.BaseLinearLayoutManager
import app.recycler.overscroll.TouchInterceptRecyclerView
import kotlin.math.abs

open class CommonRecyclerView : TouchInterceptRecyclerView {
    private var commonLayoutManager: CommonLinearLayoutManager? = null

    val linearLayoutManager: BaseLinearLayoutManager
        get() = commonLayoutManager!!

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        commonLayoutManager = CommonLinearLayoutManager(getContext())
        // With recycleChildrenOnDetach true, CommonLinearLayoutManager.onDetachedFromWindow runs
        // its recycler steps.
        commonLayoutManager!!.recycleChildrenOnDetach = true
        layoutManager = commonLayoutManager
        val dm = context.resources.displayMetrics
        screenHeight = dm.heightPixels
        screenWidth = dm.widthPixels
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        commonLayoutManager = CommonLinearLayoutManager(getContext())
        commonLayoutManager!!.recycleChildrenOnDetach = true
        layoutManager = commonLayoutManager
        val dm = context.resources.displayMetrics
        screenHeight = dm.heightPixels
        screenWidth = dm.widthPixels
    }

    /**
     * Multiplier that fling applies. At exactly 1, both velocities pass through unchanged.
     */
    var velocityFactor: Float = 1f

    /**
     * The share of the screen width or height that a velocity must reach before it is scaled.
     */
    var velocityThreshold: Float = 0.9f

    private var screenHeight: Int = 0

    private var screenWidth: Int = 0

    // Scales fling velocities that reach the threshold share of the screen size.
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        if (velocityFactor == 1f) {
            return super.fling(velocityX, velocityY)
        }
        // Each axis is checked on its own. For example, with screenHeight 2000 and threshold 0.9
        // the bar is 1800, so velocityY 2500 with factor 0.5 becomes 1250, while 1000 stays as is.
        var vx: Int = velocityX
        var vy: Int = velocityY
        if (abs(velocityX) >= screenWidth * velocityThreshold) {
            vx = (velocityX * velocityFactor).toInt()
        }
        if (abs(velocityY) >= screenHeight * velocityThreshold) {
            vy = (velocityY * velocityFactor).toInt()
        }
        return super.fling(vx, vy)
    }

    override fun getFirstVisiblePosition(): Int {
        // A -1 from the base call is mapped to 0 before any grid adjustment.
        var apiRet = super.getFirstVisiblePosition()
        if (apiRet == -1) {
            apiRet = 0;
        }
        if (layoutManager is CommonGridLayoutManager) {
            // With a grid manager, spanCount is subtracted and the result floored at 0. For example,
            // 3 - 1 = 2, and 0 - 1 gives 0.
            val pos = apiRet - (layoutManager as CommonGridLayoutManager).spanCount
            return if (pos >= 0) pos else 0;
        }

        return apiRet;
    }

    override fun getLastVisiblePosition(): Int {
        var ret = super.getLastVisiblePosition()
        if (ret == -1) {
            // Falls back to the first visible position plus the child count minus one, using this
            // class's own getFirstVisiblePosition, grid shift included. For example, 4 + 6 - 1 =
            // 9. With no children and a first position of 0 it yields -1.
            ret = getFirstVisiblePosition() + childCount - 1;
        }
        return ret;
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        // While layout is suppressed, the call does nothing, not even stopping the scroll.
        if (isLayoutSuppressed) {
            return
        }
        stopScroll()
        // The installed layoutManager is updated when it is a LinearLayoutManager, grid included.
        // It takes the pending position and offset, drops the anchor
        // of any saved state and requests a layout.
        val manager = layoutManager as? LinearLayoutManager
        if (manager != null) {
            manager.scrollToPositionWithOffset(position, offset)
        }
        awakenScrollBars()
    }

    fun setSelectionFromTop(position: Int) {
        // An offset of 0 puts the item at the start edge of the list.
        scrollToPositionWithOffset(position, 0);
    }
}
