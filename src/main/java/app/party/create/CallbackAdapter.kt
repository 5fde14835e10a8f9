/*
 * Bridges refresh-layout events to PartyFeedLoader: pull-to-refresh does nothing, while load-more
 * requests the feed with both arguments null.
 */
package app.party.create

import app.party.category.ui.forward.PartyFeedLoader
import app.ui.refresh.loadmore.RefreshLoadMoreLayout

internal class CallbackAdapter
(
    private val target: PartyFeedLoader

) : RefreshLoadMoreLayout.RefreshLoadMoreListener {

    override fun onRefresh() {
    }

    override fun onLoadMore() {
        target.requestFeed(null, null)
    }

}
