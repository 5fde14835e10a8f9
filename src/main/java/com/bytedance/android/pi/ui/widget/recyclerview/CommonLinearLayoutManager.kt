package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.indicator.IndicatorView
import app.recycler.overscroll.HeaderFooterRecyclerView
import app.pull.refresh.core.recycler.SmoothScrollCallback
import com.handmark.pulltorefresh.library.recyclerview.ExtendLinearLayoutManager

/**
 * The linear counterpart of CommonGridLayoutManager, with the same offset pinning and target
 * clamping.
 */
class CommonLinearLayoutManager : ExtendLinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
            super(context, orientation, reverseLayout)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attributeSet, defStyleAttr, defStyleRes)

    var scrollableRecyclerView: HeaderFooterRecyclerView? = null

    var pendingScroller: RecyclerView.w? = null

    override fun OooOOo(state: RecyclerView.x): Int {
        // When position 0 is first visible, 0 is returned and o0000oOO is skipped.
        if (scrollableRecyclerView?.getFirstVisiblePosition() == 0) {
            return 0
        }
        return o0000oOO(state)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.x?,
        position: Int,
        callback: SmoothScrollCallback?
    ) {
        // The target is clamped to [0, Oooo0o() - 1]. For example, -3 becomes 0, and 15 with 10
        // items becomes 9. An empty list gives 0.
        var lastChildPosition = position
        val lastItem = Oooo0o() - 1
        if (lastChildPosition > lastItem) {
            lastChildPosition = lastItem
        }
        if (lastChildPosition < 0) {
            lastChildPosition = 0
        }

        // pendingScroller applies to one call only and is nulled afterwards.
        val scroller = pendingScroller ?: IndicatorView(recyclerView.context)
        scroller.OooO00o = lastChildPosition
        o0000o0(scroller)

        pendingScroller = null
    }

    override fun o00Oo0(view: RecyclerView, recycler: RecyclerView.t) {
        // super is never called here. The recycler steps run only while OooOoo is true.
        scrollableRecyclerView = null
        if (OooOoo) {
            o0000Ooo(recycler)
            recycler.OooO0O0()
        }
    }

    override fun ooOO(view: RecyclerView) {
        // Keeps the first HeaderFooterRecyclerView seen, until o00Oo0 resets it.
        if (scrollableRecyclerView == null && view is HeaderFooterRecyclerView) {
            scrollableRecyclerView = view
        }
    }
}
