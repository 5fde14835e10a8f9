package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.indicator.IndicatorView
import app.recycler.overscroll.HeaderFooterRecyclerView
import com.handmark.pulltorefresh.library.recyclerview.ExtendStaggeredGridLayoutManager

/**
 * A layout manager that pins the scroll offset to 0 at the top and clamps smooth-scroll targets
 * into the item range.
 */
class CommonGridLayoutManager(
    context: Context,
    attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
) : ExtendStaggeredGridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    var pendingScroller: RecyclerView.w? = null

    var scrollableRecyclerView: HeaderFooterRecyclerView? = null

    override fun OooOOo(state: RecyclerView.x): Int {
        // When the attached HeaderFooterRecyclerView shows position 0 first, 0 is returned without
        // calling o0000oOO.
        if (scrollableRecyclerView?.getFirstVisiblePosition() == 0) {
            return 0
        }
        return o0000oOO(state)
    }

    override fun o0000OoO(recyclerView: RecyclerView, state: RecyclerView.x, position: Int) {
        // The target is clamped to [0, Oooo0o() - 1]. For example, 12 with 10 items becomes 9.
        // With no items, lastItem is -1 and the target becomes 0.
        var lastChildPosition = position
        val lastItem = Oooo0o() - 1
        if (lastChildPosition > lastItem) {
            lastChildPosition = lastItem
        }
        if (lastChildPosition < 0) {
            lastChildPosition = 0
        }

        // A preset pendingScroller is used once and then cleared, so later calls build a new
        // IndicatorView.
        val scroller = pendingScroller ?: IndicatorView(recyclerView.context)
        scroller.OooO00o = lastChildPosition
        o0000o0(scroller)

        pendingScroller = null
    }

    override fun o00Oo0(view: RecyclerView, recycler: RecyclerView.t?) {
        // Cleared before super, so a later ooOO can keep a different view.
        scrollableRecyclerView = null
        super.o00Oo0(view, recycler)
    }

    override fun ooOO(view: RecyclerView?) {
        // Only the first HeaderFooterRecyclerView is kept, until o00Oo0 clears it.
        if (scrollableRecyclerView == null && view is HeaderFooterRecyclerView) {
            scrollableRecyclerView = view
        }
    }
}
