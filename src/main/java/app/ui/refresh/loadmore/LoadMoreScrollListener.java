package app.ui.refresh.loadmore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the list of a RefreshLoadMoreLayout and asks its listener for more items as the end
 * comes into view, once per load. Upward scrolls (dy <= 0) and a running refresh never trigger it.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final RefreshLoadMoreLayout layout;

    public LoadMoreScrollListener(RefreshLoadMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RefreshLoadMoreLayout layout = this.layout;
        if (dy <= 0 || layout.refreshListener == null || layout.loadMoreModel == LoadMoreModel.NONE) {
            return;
        }
        if (layout.currentState == RefreshState.REFRESHING) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int lastItem = adapter.getItemCount() - 1;
        int lastVisible = layout.getLastVisiBleItem();
        if (layout.loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
            // In advance mode loadMoreAnimating marks a load in flight; closeLoadView clears it.
            // With 20 items and advanceCount 5, the load starts once item 14 is visible.
            if (!layout.loadMoreAnimating && lastVisible >= lastItem - layout.advanceCount) {
                layout.loadMoreAnimating = true;
                layout.refreshListener.onLoadMore();
            }
            return;
        }
        if (layout.loadingMore || layout.loadMoreAnimating || layout.loadMoreFinished) {
            return;
        }
        if (lastVisible == lastItem) {
            layout.loadingMore = true;
            showFooter(layout);
            layout.refreshListener.onLoadMore();
        }
    }

    /**
     * Slides the footer up over the bottom of the list (it is laid out just below it);
     * closeLoadView slides it away again.
     */
    private static void showFooter(final RefreshLoadMoreLayout layout) {
        if (layout.loadMoreView == null) {
            return;
        }
        ((LoadMoreFooter) layout.loadMoreView).reset();
        final int height = layout.loadMoreView.getMeasuredHeight();
        layout.loadMoreAnimating = true;
        ValueAnimator va = ValueAnimator.ofInt(0, -height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.loadMoreView.bringToFront();
                layout.loadMoreView.setTranslationY((Integer) animation.getAnimatedValue());
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.loadMoreAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                layout.loadMoreAnimating = false;
            }
        });
        va.setDuration(RefreshLoadMoreLayout.showLoadViewDuration);
        va.start();
    }
}
