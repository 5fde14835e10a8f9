/*
 * Declares a single feed request that takes a tab tag and request params.
 */
package app.party.category.ui.forward

import app.download.check.ApiParams

interface PartyFeedLoader {
    fun requestFeed(tag: String?, params: ApiParams?)
}
