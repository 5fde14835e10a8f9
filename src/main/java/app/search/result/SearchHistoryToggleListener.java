/*
 * Click handler that toggles the search page's history between two states, kept in the fragment's
 * historyUnfolded flag. On unfold, the label switches to the clear-history text and the adapter
 * receives the fragment's full history list. On the next click, the label switches back, the
 * adapter is emptied, and the stored history is cleared and saved.
 */
package app.search.result;

import android.view.View;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import search.adapter.SearchHistoryAdapter;
import app.search.middle.presenter.SearchMiddlePresenter;

public final class SearchHistoryToggleListener implements View.OnClickListener {
    public final SearchMiddlePageFragment fragment;
    public final TextView textView;

    public SearchHistoryToggleListener(SearchMiddlePageFragment searchMiddlePageFragment, TextView textView) {
        this.fragment = searchMiddlePageFragment;
        this.textView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchMiddlePageFragment searchMiddlePageFragment = this.fragment;
        TextView textView = this.textView;
        // The flag is flipped and written back before branching, so the branch acts on the new
        // state: false becomes true and the list is shown.
        boolean unfolded = !searchMiddlePageFragment.historyUnfolded;
        searchMiddlePageFragment.historyUnfolded = unfolded;
        if (unfolded) {
            textView.setText(searchMiddlePageFragment.getString(R.string.search_clear_history));
            SearchHistoryAdapter searchHistoryAdapter = searchMiddlePageFragment.searchHistoryAdapter;
            searchHistoryAdapter.setHistory(searchMiddlePageFragment.historyList);
            return;
        }
        textView.setText(searchMiddlePageFragment.getString(R.string.search_unfold_history));
        SearchHistoryAdapter searchHistoryAdapter2 = searchMiddlePageFragment.searchHistoryAdapter;
        // Passing null empties the adapter, so updateHistoryVisibility runs with the adapter
        // already empty.
        searchHistoryAdapter2.setHistory(null);
        searchMiddlePageFragment.updateHistoryVisibility();
        // The list is cleared in place, and that same, now empty, list is handed to the model's
        // saveHistory together with the presenter.
        searchMiddlePageFragment.historyList.clear();
        SearchMiddlePresenter historyPresenter = searchMiddlePageFragment.historyPresenter;
        historyPresenter.getModel().saveHistory(searchMiddlePageFragment.historyList, historyPresenter);
    }
}
