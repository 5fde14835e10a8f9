/*
 * On each scroll, requests a pull-up load when the last visible position lands among the adapter's
 * footer rows. isRefreshing is set before the callback, so later scroll events skip the request
 * while it stays true.
 */
package app.refresh

import androidx.recyclerview.widget.RecyclerView
import app.recycler.overscroll.HeaderFooterAdapter
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView

/**
 * 滚动监听器，用于加载更多
 */
class LoadMoreScrollListener(private val view: PiCommonRefreshView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = recyclerView.adapter
        if (view.scrollCallbackEnabled && adapter is HeaderFooterAdapter) {
            val lastVisibleItemPosition = view.lastVisiblePosition
            val itemCount = adapter.itemCount
            val footerCount = adapter.footerCount
            // Example: itemCount 20 and footerCount 2 trigger only for last visible positions 18
            // and 19.
            if (itemCount - footerCount <= lastVisibleItemPosition && lastVisibleItemPosition < itemCount) {
                if (!view.isRefreshing) {
                    view.isRefreshing = true
                    view.refreshListener.onPullUpToRefresh(view)
                }
            }
        }
    }
}
