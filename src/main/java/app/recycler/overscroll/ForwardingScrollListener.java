/*
 * Relays RecyclerView scroll-state and scroll-offset callbacks to whatever listener the host holds
 * in its scrollListener field. The field is read on each event, so replacing or clearing it on the
 * host takes effect at the next callback. A null listener simply drops the event.
 */
package app.recycler.overscroll;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ForwardingScrollListener extends RecyclerView.OnScrollListener {
    @NonNull
    public final PullToRefreshRecyclerBase host;

    public ForwardingScrollListener(@NonNull PullToRefreshRecyclerBase base) {
        this.host = base;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.OnScrollListener scrollListener = this.host.scrollListener;
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.OnScrollListener scrollListener = this.host.scrollListener;
        if (null != scrollListener) {
            scrollListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
