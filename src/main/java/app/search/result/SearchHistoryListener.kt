/*
 * Handles taps on history rows, choosing between running a search and deleting an entry by type
 * code.
 */
package app.search.result

import search.adapter.SearchHistoryAdapter
import com.bytedance.android.pi.search.view.SearchActivity

class SearchHistoryListener(val fragment: SearchMiddlePageFragment): SearchHistoryAdapter.HistoryClickListener {
    override fun onHistoryClick(type: Int, key: String) {
        when (type) {
            0 -> {
                if(fragment.activity is SearchActivity) {
                    // Searches the tapped key only when hosted in SearchActivity, passing 3 as the
                    // second argument.
                    val act = fragment.activity as SearchActivity?
                    act?.search(key, 3)
                }
            }

            1 -> {
                // indexOf finds the first equal entry, so with duplicates only the earliest one is
                // removed.
                val index = fragment.historyList.indexOf(key)
                fragment.historyList.removeAt(index)
                // reloadHistory saves the shortened list and redraws it.
                fragment.reloadHistory()
            }
        }
    }

}
