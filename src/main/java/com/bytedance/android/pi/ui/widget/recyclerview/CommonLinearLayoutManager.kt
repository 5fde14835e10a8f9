package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.indicator.IndicatorView
import app.recycler.overscroll.HeaderFooterRecyclerView
import app.pull.refresh.core.recycler.SmoothScrollCallback
import app.pull.refresh.core.recycler.BaseLinearLayoutManager

/**
 * The linear counterpart of CommonGridLayoutManager, with the same offset pinning and target
 * clamping.
 */
class CommonLinearLayoutManager : BaseLinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
            super(context, orientation, reverseLayout)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attributeSet, defStyleAttr, defStyleRes)

    var scrollableRecyclerView: HeaderFooterRecyclerView? = null

    var pendingScroller: RecyclerView.SmoothScroller? = null

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        // When position 0 is first visible, 0 is returned and the computed offset is skipped.
        if (scrollableRecyclerView?.getFirstVisiblePosition() == 0) {
            return 0
        }
        return super.computeVerticalScrollOffset(state)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int,
        callback: SmoothScrollCallback?
    ) {
        // The target is clamped to [0, itemCount - 1]. For example, -3 becomes 0, and 15 with 10
        // items becomes 9. An empty list gives 0.
        var lastChildPosition = position
        val lastItem = itemCount - 1
        if (lastChildPosition > lastItem) {
            lastChildPosition = lastItem
        }
        if (lastChildPosition < 0) {
            lastChildPosition = 0
        }

        // pendingScroller applies to one call only and is nulled afterwards.
        val scroller = pendingScroller ?: IndicatorView(recyclerView.context)
        scroller.targetPosition = lastChildPosition
        startSmoothScroll(scroller)

        pendingScroller = null
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        // super is never called here. The recycler steps run only while recycleChildrenOnDetach
        // is true.
        scrollableRecyclerView = null
        if (recycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler)
            recycler.clear()
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        // Keeps the first HeaderFooterRecyclerView seen, until onDetachedFromWindow resets it.
        if (scrollableRecyclerView == null && view is HeaderFooterRecyclerView) {
            scrollableRecyclerView = view
        }
    }
}
