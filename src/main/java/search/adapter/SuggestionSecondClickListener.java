/*
 * Handles a second kind of click on a search history row: the entry at the holder's current
 * adapter position is passed to the adapter's HistoryClickListener as onHistoryClick(1, entry),
 * with 1 in place of the 0 sent by SuggestionClickListener.
 */
package search.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import j.g.a.g.b0.launchconfirm.SearchHistoryViewHolder;

public final class SuggestionSecondClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter owner;
    public final SearchHistoryViewHolder holder;

    public SuggestionSecondClickListener(SearchHistoryAdapter owner, SearchHistoryViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        SearchHistoryAdapter this_ = this.owner;
        RecyclerView.ViewHolder $holder = this.holder;
        Intrinsics.checkNotNullParameter(this_, "this$0");
        Intrinsics.checkNotNullParameter($holder, "$holder");
        SearchHistoryAdapter.HistoryClickListener historyClickListener = this_.onItemClickListener;
        if (historyClickListener != null) {
            // The position is taken from $holder.getAdapterPosition() at click time. An index outside history
            // skips the call.
            int position = $holder.getAdapterPosition();
            List<String> list = this_.history;
            // For history ["x", "y", "z"], position 2 gives "z" and position 3 gives null, so no
            // call is made; a null history list also gives null.
            String str = list == null || position < 0 || position >= list.size() ? null : list.get(position);
            if (str != null) {
                // Re-reading the field means a listener cleared after the first check ends in
                // UninitializedPropertyAccessException rather than a silent skip.
                SearchHistoryAdapter.HistoryClickListener historyClickListener1 = this_.onItemClickListener;
                if (historyClickListener1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onItemClickListener");
                    throw null;
                }
                historyClickListener1.onHistoryClick(1, str);
            }
        }
    }
}
