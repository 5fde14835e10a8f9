/*
 * Forwards search outcomes from the repository to the result view. Results for the initial search
 * and for loading more each go to their own view methods, and the model field is public and
 * replaceable.
 */
package app.search.middle.presenter

import com.bytedance.android.pi.party.bean.search.VerticalSearchResult
import app.party.discovery.VerticalSearchListener
import app.search.repository.SearchResultModel
import app.search.repository.SearchResultRepository
import app.search.result.SearchResultView

class SearchResultPresenter(var searchResultView: SearchResultView) :
    VerticalSearchListener {
    var model: SearchResultModel = SearchResultRepository()

    override fun onSearchSuccess(data: VerticalSearchResult?) {
        searchResultView.showSearchResult(data)
    }

    override fun onSearchFailure(code: Int, message: String) {
        searchResultView.showSearchError(code, message)
    }

    override fun onMoreSearchSuccess(data: VerticalSearchResult?) {
        // The repository reports success only with a result, so data is never null here.
        data?.let { searchResultView.showMoreResult(it) }
    }

    override fun onMoreSearchFailure(code: Int, message: String) {
        searchResultView.showMoreError(code, message)
    }
}
