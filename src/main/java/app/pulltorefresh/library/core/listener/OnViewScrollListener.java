package app.pulltorefresh.library.core.listener;

/**
 * Told of every scroll change of a pull-to-refresh layout, with the new and the old offsets.
 */
public interface OnViewScrollListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
