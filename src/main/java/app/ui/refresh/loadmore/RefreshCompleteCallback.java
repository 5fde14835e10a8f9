package app.ui.refresh.loadmore;

/**
 * Told once the header has gone back after refreshComplete.
 */
public interface RefreshCompleteCallback {
    void onRefreshComplete();
}
