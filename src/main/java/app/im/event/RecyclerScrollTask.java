/*
 * When run, scrolls a RecyclerView back to its first item, either animated or as an immediate
 * jump, depending on the flag given at construction.
 */
package app.im.event;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerScrollTask implements Runnable {

    public final RecyclerView recyclerView;

    public final boolean toTop;

    public RecyclerScrollTask(RecyclerView recyclerView, boolean toTop) {
        this.recyclerView = recyclerView;
        this.toTop = toTop;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        boolean smooth = this.toTop;
        Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
        // Scrolling is skipped when no adapter is attached or the adapter has no items, because
        // position 0 would not exist.
        if (recyclerView.getAdapter() != null) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            Intrinsics.checkNotNull(adapter);
            if (adapter.getItemCount() > 0) {
                // back to the first item
                if (smooth) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }
}
