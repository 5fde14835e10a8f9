package app.pulltorefresh.library.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.android.pi.R;

import java.util.ArrayList;

import app.pulltorefresh.library.core.layout.LoadingLayout;

/**
 * A layout that puts a loading header (and footer) around a refreshable view: pulling past the
 * header size and releasing starts a refresh, which the OnRefreshListener2 hears.
 */
public abstract class PullToRefreshLayout<T extends View> extends LinearLayout {
    public static final float FRICTION = 2.0f;
    public static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Builds every loading layout; set once for the app through FileChannelCloser. */
    public static LoadingLayoutCreator loadingLayoutCreator;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum ScrollDirection {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshLayout<V> refreshView);

        void onPullUpToRefresh(PullToRefreshLayout<V> refreshView);
    }

    public T refreshableView;
    public FrameLayout refreshableViewWrapper;
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayout;
    /** Every loading layout of this view, including ones a subclass adds. */
    public final ArrayList<LoadingLayout> loadingLayouts = new ArrayList<>();
    public Mode mode = Mode.PULL_FROM_START;
    public Mode currentMode = Mode.PULL_FROM_START;
    public State state = State.RESET;
    public boolean overScrollEnabled = true;
    public boolean scrollingWhileRefreshingEnabled = false;
    public boolean showViewWhileRefreshing = true;
    /** While false, header scroll changes do not move the pull progress of the header. */
    public boolean autoScrollEnabled = true;
    /** Set when a reset came during a smooth scroll; the header is scrolled away once it ends. */
    public boolean resetPending = false;
    public OnRefreshListener2<T> refreshListener;

    private final int touchSlop;
    private final Interpolator scrollInterpolator = new DecelerateInterpolator();
    private SmoothScrollRunnable currentSmoothScroll;
    private boolean isBeingDragged;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL ? HORIZONTAL : VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        overScrollEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrOverScroll, true);
        showViewWhileRefreshing = a.getBoolean(R.styleable.PullToRefresh_ptrShowViewWhileRefreshing, true);
        refreshableView = (T) createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        loadingLayouts.add(headerLayout);
        loadingLayouts.add(footerLayout);
        if (a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
            scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        }
        handleStyledAttributes(a);
        a.recycle();
        updateUIForMode();
    }

    public abstract View createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPullStart();

    public abstract boolean isReadyForPullEnd();

    public abstract ScrollDirection getPullToRefreshScrollDirection();

    /**
     * Lets a subclass read its own attributes; the array is recycled afterwards.
     */
    public void handleStyledAttributes(TypedArray typedArray) {
    }

    public LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        if (loadingLayoutCreator == null) {
            throw new IllegalStateException("No loading layout creator set, see FileChannelCloser.setAnimationStyle");
        }
        LoadingLayout layout = loadingLayoutCreator.create(context, mode, getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    public final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    public int getHeadMargin() {
        return headerLayout != null ? headerLayout.getBannerTopMargin() : 0;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /**
     * Marks a refresh as running, without telling the listener and without scrolling the header
     * in; does nothing while a refresh runs. Passing false ends a running refresh.
     */
    public final void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!isRefreshing()) {
                setState(State.MANUAL_REFRESHING, false, false);
            }
        } else {
            onRefreshComplete();
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final boolean isInTransition() {
        return currentSmoothScroll != null && currentSmoothScroll.running;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public void setExtraEnabled(boolean extraEnabled) {
        for (LoadingLayout layout : loadingLayouts) {
            if (layout != null) {
                layout.setExtraEnabled(extraEnabled);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /**
     * params[0] tells whether the refresh listener is called, params[1] whether the header scrolls
     * into view; both default to true.
     */
    public final void setState(State state, boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length > 0 ? params[0] : true, params.length > 1 ? params[1] : true);
                break;
            default:
                break;
        }
    }

    public void onPullToRefresh() {
        if (currentMode == Mode.PULL_FROM_END) {
            footerLayout.pullToRefresh();
        } else {
            headerLayout.pullToRefresh();
        }
    }

    public void onReleaseToRefresh() {
        if (currentMode == Mode.PULL_FROM_END) {
            footerLayout.releaseToRefresh();
        } else {
            headerLayout.releaseToRefresh();
        }
    }

    public void onRefreshing(final boolean invokeListener, boolean doScroll) {
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        if (doScroll && showViewWhileRefreshing) {
            Runnable onFinished = invokeListener ? new Runnable() {
                public void run() {
                    callRefreshListener();
                }
            } : null;
            if (currentMode == Mode.PULL_FROM_END || currentMode == Mode.MANUAL_REFRESH_ONLY) {
                smoothScrollTo(getFooterSize(), onFinished);
            } else {
                smoothScrollTo(-getHeaderSize() + getHeadMargin(), onFinished);
            }
        } else {
            if (doScroll) {
                smoothScrollTo(0);
            }
            if (invokeListener) {
                callRefreshListener();
            }
        }
    }

    public void onReset() {
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    private void callRefreshListener() {
        if (refreshListener == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_END) {
            refreshListener.onPullUpToRefresh(this);
        } else {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Scrolls this layout so that value pixels of the header (negative) or footer (positive) show.
     */
    public final void setHeaderScroll(int value) {
        int max = Math.max(getHeaderSize(), getFooterSize()) * 3;
        value = Math.max(-max, Math.min(max, value));
        if (autoScrollEnabled) {
            if (value < 0) {
                headerLayout.setVisibility(View.VISIBLE);
            } else if (value > 0) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    public final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    private void smoothScrollTo(int newScrollValue, Runnable onFinished) {
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        int oldScrollValue = getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL ? getScrollX() : getScrollY();
        if (oldScrollValue != newScrollValue) {
            currentSmoothScroll = new SmoothScrollRunnable(oldScrollValue, newScrollValue, onFinished);
            post(currentSmoothScroll);
        } else {
            autoScrollEnabled = true;
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }

    public final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Views added from xml or code go into the refreshable view when it is a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private void updateUIForMode() {
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        LinearLayout.LayoutParams params = getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, params);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, params);
        }
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loading layouts sit outside the visible area: negative padding hides them until a
        // pull scrolls them in.
        post(new Runnable() {
            public void run() {
                int header = mode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
                int footer = mode.showFooterLoadingLayout() ? -getFooterSize() : 0;
                if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
                    setPadding(header, 0, footer, 0);
                } else {
                    setPadding(0, header, 0, footer);
                }
                requestLayout();
            }
        });
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    boolean horizontal = getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL;
                    float diff = horizontal ? event.getX() - lastMotionX : event.getY() - lastMotionY;
                    float oppositeDiff = horizontal ? event.getY() - lastMotionY : event.getX() - lastMotionX;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = event.getY();
                            lastMotionX = event.getX();
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = event.getY();
                            lastMotionX = event.getX();
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && refreshListener != null) {
                        setState(State.REFRESHING, true, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        boolean horizontal = getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL;
        float initialMotionValue = horizontal ? initialMotionX : initialMotionY;
        float lastMotionValue = horizontal ? lastMotionX : lastMotionY;
        int newScrollValue;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            float scale = itemDimension > 0 ? Math.abs(newScrollValue) / (float) itemDimension : 0f;
            LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
            layout.onPull(scale, Math.abs(newScrollValue));
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    final class SmoothScrollRunnable implements Runnable {
        private final int scrollFromY;
        private final int scrollToY;
        private final Runnable onFinished;
        boolean running = true;
        private long startTime = -1;

        SmoothScrollRunnable(int fromY, int toY, Runnable onFinished) {
            this.scrollFromY = fromY;
            this.scrollToY = toY;
            this.onFinished = onFinished;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            int current;
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
                current = scrollFromY;
            } else {
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                int deltaY = Math.round((scrollFromY - scrollToY)
                        * scrollInterpolator.getInterpolation(normalizedTime / 1000f));
                current = scrollFromY - deltaY;
            }
            setHeaderScroll(current);
            if (current != scrollToY) {
                postOnAnimation(this);
                return;
            }
            running = false;
            autoScrollEnabled = true;
            if (onFinished != null) {
                onFinished.run();
            }
            if (resetPending) {
                resetPending = false;
                if (state == State.RESET) {
                    smoothScrollTo(0);
                }
            }
        }

        void stop() {
            running = false;
            removeCallbacks(this);
        }
    }
}
