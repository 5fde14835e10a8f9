package app.party.category.ui.forward

import app.download.check.ApiParams

/**
 * Paging contract for a tabbed feed; tag names the tab to load or refresh.
 */
interface FeedLoader {
    fun loadMoreFeed(tag: String?, params: ApiParams?)

    fun refreshFeed(tag: String?, params: ApiParams?)

    /**
     * Refreshes the current tab with no tag and no extra params.
     */
    fun refreshFeedWithDefaults() {
        refreshFeed(null, null)
    }
}
