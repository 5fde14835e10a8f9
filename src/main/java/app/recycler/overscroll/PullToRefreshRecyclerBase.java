/*
 * Adds a pull-to-refresh layout around a RecyclerView, with an optional second loading view placed
 * as the list's first header. handleStyledAttributes builds that header. onRefreshing and onReset
 * then hand the loading display between the layout's own header and the list header. The
 * pull-start and pull-end checks read the list's visible positions and child edges to decide when
 * an over-pull may begin. Scroll changes reach an optional listener, and can keep an empty view
 * still while the layout scrolls.
 */
package app.recycler.overscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.R;

import app.pulltorefresh.library.core.LayoutUtils;
import app.pulltorefresh.library.core.LoadingLayoutProxy;
import app.pulltorefresh.library.core.PullToRefreshLayout;
import app.pulltorefresh.library.core.layout.EmptyViewAccessor;
import app.pulltorefresh.library.core.layout.LoadingLayout;
import app.pulltorefresh.library.core.listener.OnViewScrollListener;
import net.ViewUtils;

/**
 * T must be a TouchInterceptRecyclerView, because the methods below cast refreshableView to that
 * type.
 */
public abstract class PullToRefreshRecyclerBase<T extends TouchInterceptRecyclerView> extends PullToRefreshLayout<T> {
    /**
     * Stays null when extras are disabled by the styled attribute, so each use checks it or checks
     * loadingLayoutEnabled first.
     */
    public LoadingLayout headerLoadingView;
    public OnViewScrollListener viewScrollListener;
    public RecyclerView.OnScrollListener scrollListener;
    public View emptyView;
    /**
     * When true (the default), onScrollChanged leaves the empty view alone; when false it
     * counter-scrolls it.
     */
    public boolean scrollEmptyView = true;
    /**
     * When set, its translationY alone decides whether the top has been reached in
     * isReadyForPullStart.
     */
    public View associatedScrollView;
    public boolean loadingLayoutEnabled = true;
    // Moves a still running refresh back to the reset state.
    public final Runnable resetRunnable = new Runnable() {
        public void run() {
            if (PullToRefreshRecyclerBase.this.isRefreshing()) {
                final PullToRefreshLayout base = PullToRefreshRecyclerBase.this;
                // resetPending is flagged only during a transition, and the RESET state is set
                // either way.
                if(base.isInTransition()) { base.resetPending = true; }
                base.setState(PullToRefreshLayout.State.RESET);
            }
        }
    };

    public PullToRefreshRecyclerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy loadingLayoutProxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        // The list header is added only for proxies that include the start side, and only when the
        // current mode shows a header.
        if (this.loadingLayoutEnabled == true) {
            PullToRefreshLayout.Mode mode = getMode();
            if ((includeStart) && (mode.showHeaderLoadingLayout())) {
                loadingLayoutProxy.addLayout(this.headerLoadingView);
            }
        }
        return loadingLayoutProxy;
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        T recyclerView = createRecyclerView(context, attrs);
        // Both listeners get this layout, so list scrolls and flings past the edge can reach the
        // pull-to-refresh logic.
        recyclerView.addOnScrollListener(new ForwardingScrollListener(this));
        recyclerView.addOverScrollListener(new FlingOverScroller(this));
        return recyclerView;
    }

    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
        this.loadingLayoutEnabled = typedArray.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
        if (this.loadingLayoutEnabled == true) {
            // The loading view is wrapped in a full-width, horizontally centred frame before it
            // becomes the list header.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            FrameLayout frameLayout = new FrameLayout(getContext());
            this.headerLoadingView = createLoadingLayout(getContext(), PullToRefreshLayout.Mode.PULL_FROM_START, typedArray);
            // The view starts hidden and is shown only by onRefreshing.
            this.headerLoadingView.setVisibility(View.GONE);
            this.headerLoadingView.setLayoutType(1);
            frameLayout.addView(this.headerLoadingView, layoutParams);
            // Registering it in loadingLayouts lets base-class updates reach it too.
            loadingLayouts.add(this.headerLoadingView);
            ((TouchInterceptRecyclerView) this.refreshableView).addHeaderView(frameLayout, null);
            // An explicit attribute wins; otherwise scrolling while refreshing defaults to on.
            if (!typedArray.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    public boolean isReadyForPullEnd() {
        RecyclerView.Adapter adapter = ((TouchInterceptRecyclerView) this.refreshableView).getAdapter();
        // With no adapter or no items, the count is 0 and the method returns true.
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count > 0) {
            int last = this.getLastVisiblePosition();
            // This passes when the last visible position is one of the last two items; for
            // example, with 10 items, position 8 passes and 7 fails.
            if (last >= (count - 1) - 1) {
                // The child index is the adapter position minus the first visible position, since
                // getChildAt counts only attached children.
                View lastChild = ((TouchInterceptRecyclerView) this.refreshableView).getChildAt(last - this.getFirstVisiblePosition());
                return lastChild != null && lastChild.getBottom() <= ((TouchInterceptRecyclerView) this.refreshableView).getBottom();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isReadyForPullStart() {
        RecyclerView.Adapter adapter = ((TouchInterceptRecyclerView) refreshableView).getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            int i = getFirstVisiblePosition();
            if (i == 0) {
                View firstChild = ((TouchInterceptRecyclerView) refreshableView).getLayoutManager().findViewByPosition(i);
                // An associated view overrides the child-edge test: only its translationY being 0
                // counts.
                if (associatedScrollView != null ? associatedScrollView.getTranslationY() == 0 : firstChild != null && firstChild.getTop() >= ((TouchInterceptRecyclerView) refreshableView).getTop()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onReset() {
        if (!loadingLayoutEnabled) {
            super.onReset();
            return;
        }

        int scrollValue = 0;
        LoadingLayout loadingView = null;
        LoadingLayout headerLoadingView = null;
        boolean scrollToTop = false;
        // For ordinals 2 and 4, loadingView stays null, so the block below is skipped and only
        // super.onReset runs.
        switch (getCurrentMode().ordinal()) {
			default:
				loadingView = getHeaderLayout();
				headerLoadingView = this.headerLoadingView;
				// Both branches give the same value, so scrollValue is the negative header size,
				// for example -120 when the header is 120.
				scrollValue = -(getHeadMargin() > 0 ? getHeaderSize() : getHeaderSize());

				// This is true when the first visible position is -1, 0 or 1.
				scrollToTop = Math.abs(((TouchInterceptRecyclerView) refreshableView).getFirstVisiblePosition() - 0) <= 1 ? true : false;
				break;
			case 2:
			case 4:
		}

		if (loadingView != null && headerLoadingView != null) {
			// The handover back happens only if onRefreshing had shown the list header.
			if (headerLoadingView.getVisibility() == View.VISIBLE) {
				loadingView.showInvisibleViews();
				headerLoadingView.setVisibility(View.GONE);
				headerLoadingView.reset();

				// A manual refresh keeps its position; otherwise the list jumps to the top and the
				// layout is offset by scrollValue.
				if (scrollToTop && getState() != PullToRefreshLayout.State.MANUAL_REFRESHING) {
					((TouchInterceptRecyclerView) refreshableView).scrollToPosition(0);
					setHeaderScroll(scrollValue);
				}
			}
		}
		super.onReset();
	}

    @Override
    public void onRefreshing(boolean invokeListener, boolean doScroll) {
        RecyclerView.Adapter adapter = ((TouchInterceptRecyclerView) refreshableView).getAdapter();
        // Without extras, a shown-while-refreshing view or an adapter, the base class handles the
        // refresh, including its own scroll.
        if (((!loadingLayoutEnabled) || (!getShowViewWhileRefreshing())) || (adapter == null)) {
            super.onRefreshing(invokeListener, doScroll);
            return;
        }
        // doScroll is forced to false so the base does not scroll; this method scrolls itself
        // below.
        super.onRefreshing(invokeListener, false);
        LoadingLayout headerLayout = null;
        LoadingLayout loadingView = null;
        int i = 0;
        i = this.getCurrentMode().ordinal();
        switch (i) {
			case 2:
			case 4:
				break;
			default: {
				headerLayout = getHeaderLayout();
				loadingView = this.headerLoadingView;
				i = this.getScrollY();
				// For example, with scrollY -150 and header size 120, i becomes -30.
				i += this.getHeaderSize();
			}
		}

		if (headerLayout == null || loadingView == null) return;

		headerLayout.reset();
		// The layout's own header is hidden while the list header shows the refreshing state.
		headerLayout.hideAllViews();
		loadingView.setVisibility(View.VISIBLE);
		loadingView.refreshing();

		int headMargin = this.getHeadMargin();
		// Adding the head margin gives the start offset; with i -30 and margin 0, sc is -30.
		int sc = i + headMargin;

		if (!doScroll) {
			return;
		}

		// Auto scroll is turned off before the offset is set, then the list goes to position 0 and
		// the layout animates to the head margin.
		this.autoScrollEnabled = false;
		this.setHeaderScroll(sc);
		((TouchInterceptRecyclerView) refreshableView).scrollToPosition(0);
		this.smoothScrollTo(headMargin);

    }

    public T createRecyclerView(Context context, AttributeSet attrs) {
        TouchInterceptRecyclerView recyclerView = null;
        // The attrs argument is not passed on; subclasses can override this to build their own
        // view type.
        recyclerView = new TouchInterceptRecyclerView(context,null);
        recyclerView.setHasFixedSize(true);
        return (T)recyclerView;
    }

    public int getFirstVisiblePosition() {
        if (this.refreshableView != null) {
            return ((TouchInterceptRecyclerView) this.refreshableView).getFirstVisiblePosition();
        }
        // -1 means the refreshable view does not exist yet.
        return -1;
    }

    @Override
    public int getHeadMargin() {
        int bannerTopMargin = getHeaderLayout() != null ? getHeaderLayout().getBannerTopMargin() : 0;
        // The layout header's banner margin is used first; the list header's margin is used only
        // when that one is 0.
        return bannerTopMargin == 0 && getHeaderLoadingView() != null ? getHeaderLoadingView().getBannerTopMargin() : bannerTopMargin;
    }

    public LoadingLayout getHeaderLoadingView() {
        return headerLoadingView;
    }

    public int getLastVisiblePosition() {
        if (this.refreshableView != null) {
            return ((TouchInterceptRecyclerView) this.refreshableView).getLastVisiblePosition();
        }
        return -1;
    }

    @Override
    public PullToRefreshLayout.ScrollDirection getPullToRefreshScrollDirection() {
        return PullToRefreshLayout.ScrollDirection.VERTICAL;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if ((this.emptyView != null) && (!this.scrollEmptyView)) {
            // Negating the offset keeps the empty view still on screen; for example, t = -100
            // gives scrollTo(0, 100).
            this.emptyView.scrollTo(-l,-t);
        }
        if (viewScrollListener != null) {
            viewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        ((TouchInterceptRecyclerView) this.refreshableView).setAdapter(adapter);
    }

    public void setAssociatedScrollView(View view) {
        this.associatedScrollView = view;
    }

    /**
     * A null view is not added anywhere, but it is still passed to the accessor and stored.
     */
    public final void setEmptyView(View view) {
        if (view != null) {
            view.setClickable(true);
            // The empty view is inserted at the refreshable view's index, so it comes before it
            // among the siblings; if the index is negative, it is not added.
            int i = ViewUtils.indexInParent(refreshableView);
            if (i >= 0) {
                ViewParent viewParent = view.getParent();
                // The view is detached from any current parent first, because a view can have only
                // one parent.
                if ((viewParent != null) && ((viewParent instanceof ViewGroup))) {
                    ((ViewGroup) viewParent).removeView(view);
                }
                LinearLayout.LayoutParams layoutParams = LayoutUtils.convertLayoutParams(view.getLayoutParams());
                if (layoutParams != null) {
                    addViewInternal(view, i, layoutParams);
                } else {
                    // When the existing params cannot be converted, the view fills its parent.
                    addViewInternal(view, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
        if ((this.refreshableView instanceof EmptyViewAccessor)) {
            ((EmptyViewAccessor) ((Object) this.refreshableView)).setEmptyViewInternal(view);
        }
        emptyView = view;
    }

    @Override
    public void setExtraEnabled(boolean extraEnabled) {
        super.setExtraEnabled(extraEnabled);
        if (this.headerLoadingView != null) {
            this.headerLoadingView.setExtraEnabled(extraEnabled);
        }
    }

    /**
     * This only stores the listener; it is not added to the RecyclerView directly.
     */
    public final void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public final void setOnViewScrollListener(OnViewScrollListener listener) {
        this.viewScrollListener = listener;
    }

    public final void setScrollEmptyView(boolean scrollEmptyView) {
        this.scrollEmptyView = scrollEmptyView;
    }

}
