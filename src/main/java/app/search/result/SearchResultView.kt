/*
 * Receives search results and errors, with separate calls for the initial search and for loading
 * more.
 */
package app.search.result

import com.bytedance.android.pi.party.bean.search.VerticalSearchResult

interface SearchResultView {
    fun showSearchResult(data: VerticalSearchResult?)
    fun showSearchError(code: Int, msg: String?)
    fun showMoreError(code: Int, msg: String?)
    fun showMoreResult(data: VerticalSearchResult)
}
