/*
 * Reacts to a negative over-scroll distance by passing it to OverscrollHelper at once, then
 * animating it back toward zero on the host's Handler. Each call cancels the previous animation,
 * so only the latest over-scroll plays. The target distance is read once from ViewConfiguration
 * and cached. Positive or zero distances are ignored, and so is a host with no Handler.
 */
package app.recycler.overscroll;

import android.os.Handler;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.pulltorefresh.library.core.OverscrollHelper;

public class FlingOverScroller implements OverScrollListener {
    public final PullToRefreshRecyclerBase host;
    /**
     * Negative overfling reach in pixels. The value -1 means it has not been read yet, so it is
     * filled lazily on the first negative over-scroll.
     */
    public float overflingDistance;
    public Runnable flingRunnable;

    public FlingOverScroller(PullToRefreshRecyclerBase base) {
        host = base;
        overflingDistance = -1.0f;
    }

    @Override
    public void onOverScroll(int distance) {
        if (distance >= 0) {
            return;
        }
        final Handler handler = host.getHandler();
        if (handler == null) {
            return;
        }
        if (flingRunnable != null) {
            handler.removeCallbacks(flingRunnable);
        }
        if (overflingDistance == -1.0f) {
            final ViewConfiguration configuration = ViewConfiguration.get(host.getContext());
            overflingDistance = -configuration.getScaledOverflingDistance();
        }
        final int scrollState = ((TouchInterceptRecyclerView) host.refreshableView).getScrollState();
        final boolean isScrolling = scrollState == RecyclerView.SCROLL_STATE_DRAGGING;

        handler.postDelayed(flingRunnable = new Runnable() {
            public long startTime;

            @Override
            public void run() {
                // Timing starts at the first frame that runs, not at the moment of posting.
                if (startTime == 0) {
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                }
                final long now = AnimationUtils.currentAnimationTimeMillis();
                final long offset = now - startTime;
                float x = offset / 100f;
                if (x < 0) {
                    x = 1;
                } else {
                    x = Math.min(x, 1f);
                }
                // This is a linear ramp over 100 ms. With overflingDistance -6, after 50 ms x is
                // 0.5 and distance is -3. At 100 ms or later distance is 0 and no further frame is
                // posted.
                int distance = (int) ((1 - x) * overflingDistance);
                OverscrollHelper.overScrollBy(host, 0, 0, 1, distance - 1, isScrolling);
                if (x < 1) {
                    handler.postDelayed(this, 16);
                }
            }
        }, 16L);

        OverscrollHelper.overScrollBy(host, 0, 0, 1, distance - 1, isScrolling);
    }

    @Override
    public void onOverScrollFinished(int velocity) {

    }
}
