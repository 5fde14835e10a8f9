package app.ui.refresh.loadmore;

/**
 * A refresh header view that follows the refresh cycle of RefreshLoadMoreLayout.
 */
public interface RefreshHeader {

    void reset();

    void onPull();

    void onRefreshing();

    void onComplete();

    /**
     * Called after every move of the content, with its offset before and after the move.
     */
    void onScroll(int currentOffset, int lastOffset, int refreshDistance, boolean isTouching, RefreshState state);
}
