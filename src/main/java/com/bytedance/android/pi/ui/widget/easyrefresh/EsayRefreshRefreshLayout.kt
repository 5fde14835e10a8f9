/*
 * Blocks pull-to-refresh while the content can still scroll up. On attach it remembers the first
 * direct child that is a ParentRecyclerView; canChildScrollUp then reports true if the content
 * view can scroll up, or if that outer list exists and its inner list is away from its top.
 */
package com.bytedance.android.pi.ui.widget.easyrefresh

import android.content.Context
import android.util.AttributeSet
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView
import app.ui.refresh.loadmore.RefreshLoadMoreLayout

class EsayRefreshRefreshLayout(context: Context, attrs: AttributeSet?) :
    RefreshLoadMoreLayout(context, attrs) {

    private var parentRecyclerView: ParentRecyclerView? = null

    override fun canChildScrollUp(): Boolean {
        val contentViewScroll = contentView.canScrollVertically(-1)
        if (contentViewScroll) return true
        val categoryViewScroll = parentRecyclerView?.categoryView?.isAtTop() ?: true
        return parentRecyclerView != null && !categoryViewScroll
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (parentRecyclerView == null && childCount > 0) {
            for (index in 0 until childCount) {
                val childAt = getChildAt(index)
                if (childAt is ParentRecyclerView) {
                    parentRecyclerView = childAt
                    break
                }
            }
        }
    }
}
