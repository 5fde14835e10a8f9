/*
 * Separate success and failure callbacks for a first search and for loading more results; a
 * successful result may still be null.
 */
package app.party.discovery

import com.bytedance.android.pi.party.bean.search.VerticalSearchResult

interface VerticalSearchListener {

    fun onSearchSuccess(result: VerticalSearchResult?)

    fun onSearchFailure(code: Int, message: String)

    fun onMoreSearchSuccess(result: VerticalSearchResult?)

    fun onMoreSearchFailure(code: Int, message: String)
}
