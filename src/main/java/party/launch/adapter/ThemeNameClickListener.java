/*
 * Click listener tied to one history entry of the history adapter; a click passes that entry's
 * string to the adapter's history click callback.
 */
package party.launch.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeNameClickListener implements View.OnClickListener {
    public final HistoryAdapter owner;
    public final String name;

    public ThemeNameClickListener(HistoryAdapter historyAdapter, String name) {
        super();
        this.owner = historyAdapter;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        HistoryAdapter adapter = this.owner;
        String item = this.name;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // The callback is read at click time; if none is set, the click does nothing.
        if (adapter.historyClickListener != null) {
            HistoryAdapter.OnHistoryClickListener onHistoryClickListener = adapter.historyClickListener;
            Intrinsics.checkNotNull(onHistoryClickListener);
            onHistoryClickListener.onHistoryClick(item);
        }
    }
}
