package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.indicator.IndicatorView
import app.recycler.overscroll.HeaderFooterRecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A layout manager that pins the scroll offset to 0 at the top and clamps smooth-scroll targets
 * into the item range.
 */
class CommonGridLayoutManager(
    context: Context,
    attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
) : StaggeredGridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    var pendingScroller: RecyclerView.SmoothScroller? = null

    var scrollableRecyclerView: HeaderFooterRecyclerView? = null

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        // When the attached HeaderFooterRecyclerView shows position 0 first, 0 is returned without
        // computing the offset.
        if (scrollableRecyclerView?.getFirstVisiblePosition() == 0) {
            return 0
        }
        return super.computeVerticalScrollOffset(state)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // The target is clamped to [0, itemCount - 1]. For example, 12 with 10 items becomes 9.
        // With no items, lastItem is -1 and the target becomes 0.
        var lastChildPosition = position
        val lastItem = itemCount - 1
        if (lastChildPosition > lastItem) {
            lastChildPosition = lastItem
        }
        if (lastChildPosition < 0) {
            lastChildPosition = 0
        }

        // A preset pendingScroller is used once and then cleared, so later calls build a new
        // IndicatorView.
        val scroller = pendingScroller ?: IndicatorView(recyclerView.context)
        scroller.targetPosition = lastChildPosition
        startSmoothScroll(scroller)

        pendingScroller = null
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler?) {
        // Cleared before super, so a later onAttachedToWindow can keep a different view.
        scrollableRecyclerView = null
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        // Only the first HeaderFooterRecyclerView is kept, until onDetachedFromWindow clears it.
        if (scrollableRecyclerView == null && view is HeaderFooterRecyclerView) {
            scrollableRecyclerView = view
        }
    }
}
