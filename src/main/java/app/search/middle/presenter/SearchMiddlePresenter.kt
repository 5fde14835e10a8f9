/*
 * Bridges the history model and the middle page view. It owns the model, and it is also the
 * callback the model is given, so hot-word results land here and are forwarded to the view.
 */
package app.search.middle.presenter

import app.party.discovery.ResultCallback
import app.search.repository.SearchHistoryModel
import app.search.repository.SearchHistoryRepository
import app.search.result.MiddlePageView

class SearchMiddlePresenter<P, V>(var searchMiddlePageView: MiddlePageView<P, V>) :
    ResultCallback<P, V> {
    private var historyModel: SearchHistoryModel<P, V> = SearchHistoryRepository()

    fun getModel(): SearchHistoryModel<P, V> = historyModel

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: V?) {
        // The nullable callback value is cast unchecked to the view's type.
        searchMiddlePageView.showHotWords(data as V)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(retCode: Int, message: String, data: V?) {
        searchMiddlePageView.showHotWordsError(retCode, message, data as V)
    }
}
