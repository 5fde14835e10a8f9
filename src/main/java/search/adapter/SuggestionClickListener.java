/*
 * Reports a click on a search history row of SearchHistoryAdapter to its HistoryClickListener as
 * onHistoryClick(0, entry), where the entry is looked up from the adapter's history list when the
 * click happens.
 */
package search.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import j.g.a.g.b0.launchconfirm.SearchHistoryViewHolder;

public final class SuggestionClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter owner;
    public final SearchHistoryViewHolder holder;

    public SuggestionClickListener(SearchHistoryAdapter owner, SearchHistoryViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        SearchHistoryAdapter this_ = this.owner;
        RecyclerView.ViewHolder $holder = this.holder;

        Intrinsics.checkNotNullParameter(this_, "this$0");

        Intrinsics.checkNotNullParameter($holder, "$holder");
        SearchHistoryAdapter.HistoryClickListener historyClickListener = this_.onItemClickListener;
        if (historyClickListener != null) {
            // The index from $holder.getAdapterPosition() is read on each click. An index outside history is
            // skipped.
            int position = $holder.getAdapterPosition();
            List<String> list = this_.history;
            // Example: with history ["a", "b"], position 1 yields "b"; a holder no longer bound
            // reports -1 (RecyclerView.NO_POSITION) and gives null, as does a null list.
            String str = list == null || position < 0 || position >= list.size() ? null : list.get(position);
            if (str != null) {
                // The listener is read a second time here; if it has become null since the first
                // check, an UninitializedPropertyAccessException is thrown instead of calling it.
                SearchHistoryAdapter.HistoryClickListener historyClickListener1 = this_.onItemClickListener;
                if (historyClickListener1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onItemClickListener");
                    throw null;
                }
                historyClickListener1.onHistoryClick(0, str);
            }
        }
    }
}
