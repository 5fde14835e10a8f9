/*
 * Receives both refresh directions for a PiCommonRefreshView and applies them to every entry in
 * view.listeners. Pull-down registers the view with each entry, and pull-up removes it, so the two
 * calls act as a pair.
 */
package app.refresh

import app.pulltorefresh.library.core.PullToRefreshLayout
import com.bytedance.android.pi.ui.widget.recyclerview.CommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView

/**
 * 刷新事件处理器，所有的刷新状态事件首先在这里响应，然后分发给到子listener
 */
class RefreshEventDispatcher(private val view: PiCommonRefreshView) :
    PullToRefreshLayout.OnRefreshListener2<CommonRecyclerView> {
    /**
     * Detaches the view from every entry in listeners; onPullDownToRefresh attaches it again.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshLayout<CommonRecyclerView>) {
        view.listeners.forEach {
            it.removeListener(view)
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshLayout<CommonRecyclerView>) {
        // Each pull-down calls addListener again, whether or not the view is already added.
        view.listeners.forEach {
            it.addListener(view)
        }
    }

}
