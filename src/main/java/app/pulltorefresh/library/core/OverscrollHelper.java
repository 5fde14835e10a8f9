package app.pulltorefresh.library.core;

import android.view.View;

/**
 * Moves the header or footer of a {@link PullToRefreshLayout} when its refreshable view scrolls
 * past an edge (the same rule as LynxMiscUtils.handleOverScroll, written for this layout).
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Direction ordinal 1 selects the horizontal axis, and any other the vertical. Only scrolling
     * that is not a touch event moves the header or footer; a touch while overscrolling resets the
     * state.
     */
    public static void overScrollBy(PullToRefreshLayout<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        int ordinal = view.getPullToRefreshScrollDirection().ordinal();
        int delta;
        int scrollValue;
        int currentScroll;
        if (ordinal != 1) {
            currentScroll = view.getScrollY();
            scrollValue = scrollY;
            delta = deltaY;
        } else {
            currentScroll = view.getScrollX();
            scrollValue = scrollX;
            delta = deltaX;
        }
        boolean overScrollEnabled = view.overScrollEnabled
                && view.getRefreshableView().getOverScrollMode() != View.OVER_SCROLL_NEVER;
        if (overScrollEnabled && !view.isRefreshing()) {
            PullToRefreshLayout.Mode mode = view.getMode();
            // Negative totals move the header and positive ones the footer. OVERSCROLLING is
            // entered only when the view is not scrolled yet.
            if (mode.permitsPullToRefresh() && !isTouchEvent && delta != 0) {
                int newScroll = delta + scrollValue;
                if (newScroll < 0) {
                    if (mode.showHeaderLoadingLayout()) {
                        if (currentScroll == 0) {
                            view.setState(PullToRefreshLayout.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll(currentScroll + newScroll);
                    }
                } else if (newScroll > 0) {
                    if (mode.showFooterLoadingLayout()) {
                        if (currentScroll == 0) {
                            view.setState(PullToRefreshLayout.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll(currentScroll + newScroll);
                    }
                } else {
                    view.setState(PullToRefreshLayout.State.RESET);
                }
            } else if (isTouchEvent && PullToRefreshLayout.State.OVERSCROLLING == view.getState()) {
                view.setState(PullToRefreshLayout.State.RESET);
            }
        }
    }
}
