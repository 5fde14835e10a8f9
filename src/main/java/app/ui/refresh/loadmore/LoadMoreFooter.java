package app.ui.refresh.loadmore;

import android.view.View;

/**
 * A load-more footer view driven by RefreshLoadMoreLayout.
 */
public interface LoadMoreFooter {

    /**
     * Back to the loading look, ready for the next load.
     */
    void reset();

    /**
     * The part of the footer the user taps to try a failed load again.
     */
    View getCanClickFailView();

    /**
     * Nothing more to load: the footer says so.
     */
    void onFinishLoad();

    /**
     * The load is over and the footer is about to slide away.
     */
    void onCloseLoadView();
}
