/*
 * A CommonRecyclerView whose fling listener and scroll listener, both attached at construction,
 * share one ScrollStateHolder, and setScrollHandler replaces that holder's listener. The header
 * and footer properties each swap a single view in and out. A touch down during settling can stop
 * the scroll instead of being intercepted.
 */
package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.refresh.FlingInterceptor
import app.refresh.ScrollEventForwarder
import app.refresh.ScrollStateHolder
import kotlin.math.abs

class PiCommonRecyclerView(context: Context, attributeSet: AttributeSet) :
    CommonRecyclerView(context, attributeSet, 0) {

    val scrollHelper: ScrollStateHolder = ScrollStateHolder()

    init {
        setOnFlingListener(FlingInterceptor(scrollHelper))
        addOnScrollListener(ScrollEventForwarder(scrollHelper))
    }

    var header: View? = null
        set(value) {
            // The old header is removed before the new one is added, so assigning null only
            // removes it.
            if (field != null) {
                removeHeaderView(field!!)
            }
            field = value
            if (field != null) {
                addHeaderView(field!!, null)
            }
        }

    var footer: View? = null
        set(value) {
            // hideFooter still sees the old view at this point. showFooter then adds the new one,
            // or nothing for null.
            if (field != null) {
                hideFooter()
            }
            field = value
            showFooter()
        }

    fun showFooter() {
        footer?.let { addFooterView(it, null) }
    }

    fun hideFooter() {
        footer?.let { removeFooterView(it) }
    }

    fun setScrollHandler(scrollerHandler: ScrollStateHolder.ScrollStateListener) {
        scrollHelper.listener = scrollerHandler
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        val isScrolling = scrollState == 2

        // super runs first, so its handling of the event still happens even when false is returned
        // below.
        val ret = super.onInterceptTouchEvent(event)

        // A touch down during settling stops the scroll when the handler allows it.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN && isScrolling) {
            val listener = scrollHelper.listener
            if (listener != null && listener.canLoadMore() &&
                abs(scrollHelper.scrollOffset) < listener.getScrollOffset()
            ) {
                stopScroll()
                return false
            }
        }
        return ret
    }
}
