package com.bytedance.android.pi.ui.widget.embeddedRecyclerview

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ParentLinearLayoutManager(
    val parentView: ParentRecyclerView,
    context: Context
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    /**
     * Exceptions from super are printed and swallowed, and nothing is added.
     */
    override fun addDisappearingView(child: View?) {
        try {
            super.addDisappearingView(child)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 子列表不存在或已回到顶部时，父列表才可纵向滚动
    override fun canScrollVertically(): Boolean {
        val categoryView = parentView.categoryView
        return categoryView == null || categoryView.isAtTop()
    }

    /**
     * If super throws, 0 is returned, so the RecyclerView sees no movement for this pass.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        var consume = 0
        try {
            consume = super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return consume
    }

    // No predictive item animations: with the inner list scrolling inside, their pre-layout can
    // throw an inconsistency error.
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    /**
     * A failed layout pass is printed and skipped rather than thrown.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Gives the outer list its layout manager: vertical, and scrolling only while the inner list is
 * absent or back at its top.
 */
fun ParentRecyclerView.initLayoutManager() {
    layoutManager = ParentLinearLayoutManager(this, context)
}
