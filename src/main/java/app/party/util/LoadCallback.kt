/*
 * Connects the refresh and load-more gestures of a refresh layout to a FeedLoader.
 */
package app.party.util

import app.info.AppUtil
import app.party.category.ui.forward.FeedLoader
import app.ui.refresh.loadmore.RefreshLoadMoreLayout
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout

internal class LoadCallback(
    private val feedController: FeedLoader,
    private val refreshLayout: EsayRefreshRefreshLayout
) : RefreshLoadMoreLayout.RefreshLoadMoreListener {

    override fun onLoadMore() {
        feedController.loadMoreFeed(null, null)
    }

    override fun onRefresh() {
        feedController.refreshFeedWithDefaults()
        // The refresh indicator is closed by a fixed 3000 ms timer, which starts once the refresh
        // request has been issued.
        AppUtil.getMainHandler().postDelayed({ refreshLayout.refreshComplete() }, 3000)
    }


}
