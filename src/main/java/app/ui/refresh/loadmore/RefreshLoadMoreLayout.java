/*
 * Hosts one content child with a refresh header above it and a load-more footer below it, and
 * moves the content and header down together when the user drags down at the top of the content.
 * dispatchTouchEvent tracks one active pointer. Once the vertical travel passes the touch slop and
 * the content cannot scroll up, or is already offset, it sends each delta to moveHeadBy, which
 * adds resistance, switches RefreshState and updates the header. On release, scrollToRefreshOrTop
 * uses AutoScroller to settle the offset at refreshDistance or 0, and each step goes through
 * moveHeadBy again. contentOffset is the shared state read by layout, touch handling and the
 * scroller, and the footer is shown or hidden through translationY.
 */
package app.ui.refresh.loadmore;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.refresh.loadmore.exception.LoadMoreViewNullException;
import app.ui.refresh.loadmore.view.LoadMoreFooterView;
import app.ui.refresh.loadmore.view.RefreshHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * using this component Can make recyclerview a response to the refresh and load more action.
 */

public class RefreshLoadMoreLayout extends ViewGroup {

  /**
   * Sum of the vertical deltas since the last ACTION_DOWN, which sets it back to 0.
   */
  public float totalDy;
  public MotionEvent lastMotionEvent;
  public boolean isDragging;
  public float initialTouchY;
  /**
   * Static, so the setters for these durations change them for every instance in the process.
   */
  public static int scrollToRefreshDuration = 250;
  public static int scrollToTopDuration = 800;
  public int touchSlop;
  public float scaledDy;
  public View refreshHeadView;
  public View loadMoreView;
  /**
   * Divisor in the drag curve in moveHeadBy: the larger it is, the later the resistance reaches
   * full strength.
   */
  public double pullResistance = 2d;
  public boolean headHeightMeasured;
  /**
   * Distance in px from the top padding to the content's current top; 0 is the rest position, and
   * moveHeadBy clamps it so it never goes below 0.
   */
  public int contentOffset;
  public int previousOffset;
  public RefreshState currentState = RefreshState.RESET;
  public boolean refreshTriggered;
  public RefreshLoadMoreListener refreshListener;
  /**
   * Set by pullRefreshRunnable and cleared by onScrollSettled, which then starts the refresh.
   */
  public boolean refreshPending;
  public float lastDy;
  public float lastTouchX;
  public float lastTouchY;
  public boolean isTouching;
  /**
   * Set by finishLoadMore; the next pull from rest, or setRefreshing(true), calls showLoadMoreView
   * while it is true.
   */
  public boolean loadMoreFinished;
  public static long showLoadViewDuration = 500;
  public static long hideLoadViewDuration = 500;
  /**
   * Makes sure children get only one synthetic ACTION_CANCEL per gesture once the content starts
   * moving.
   */
  public boolean cancelDispatched;
  /**
   * -1 means no pointer is tracked, and ACTION_MOVE is then passed through untouched.
   */
  public int activePointerId;
  public View contentView;
  public RecyclerView recyclerView;
  public AutoScroller autoScroller;
  public boolean enablePullToRefresh = true;
  public boolean hasRecyclerChild;
  /**
   * Run by refreshComplete once the content is back at offset 0.
   */
  public List<RefreshCompleteCallback> completeCallbacks = new ArrayList<>();
  /**
   * Offset where a refresh holds; onMeasure sets it to the header height the first time it
   * measures.
   */
  public int refreshDistance;
  /**
   * While true, dispatchTouchEvent skips all pull handling.
   */
  public boolean loadMoreAnimating;
  public LoadMoreModel loadMoreModel = LoadMoreModel.COMMON_MODEL;
  public int advanceCount = 0;

  /**
   * init runs here, so the default header and footer are already children when any inflated
   * children are added.
   */
  public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public void setRefreshListener(RefreshLoadMoreListener listener) {
    this.refreshListener = listener;
  }

  public View getDefaultRefreshView() {
    return new RefreshHeaderView(getContext());
  }

  private View getDefaultLoadMoreView() {
    return new LoadMoreFooterView(getContext());
  }

  public View getLoadMoreView() {
    return getDefaultLoadMoreView();
  }

  public void setPullResistance(double pullResistance) {
    this.pullResistance = pullResistance;
  }

  /**
   * Direction -1 asks whether the content can still scroll toward its start; if it can, a downward
   * drag scrolls the content instead of pulling the header.
   */
  public boolean canChildScrollUp() {
    return contentView.canScrollVertically(-1);
  }

  /**
   * Swaps the header for a new view; a view without LayoutParams gets full width and its own
   * wrapped height.
   */
  public void setRefreshHeadView(View refreshHeadView) {
    if (refreshHeadView != null && refreshHeadView != this.refreshHeadView) {
      removeView(this.refreshHeadView);
    }
    if (refreshHeadView.getLayoutParams() == null) {
      refreshHeadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    this.refreshHeadView = refreshHeadView;
    addView(refreshHeadView);
  }

  public void setScrollToRefreshDuration(int duration) {
    scrollToRefreshDuration = duration;
  }

  public void setScrollToTopDuration(int scrollToTopDuration) {
    RefreshLoadMoreLayout.scrollToTopDuration = scrollToTopDuration;
  }

  public void setAdvanceCount(int advanceCount) {
    this.advanceCount = advanceCount;
  }

  public int getScrollToRefreshDuration() {
    return scrollToRefreshDuration;
  }

  public int getScrollToTopDuration() {
    return scrollToTopDuration;
  }

  public int getAdvanceCount() {
    return advanceCount;
  }

  public double getPullResistance() {
    return pullResistance;
  }

  /**
   * @param loadMoreView be implements {@link LoadMoreFooter}
   *                     Usually , you can inherit the {@link LoadMoreFooterView} or develop by youself
   */

  public void setLoadMoreView(View loadMoreView) {

    // The view is later cast to LoadMoreFooter, so it has to implement that interface.
    if (loadMoreView == null) {
      throw new LoadMoreViewNullException("loadMoreView can not be null");
    }

    if (loadMoreView != this.loadMoreView) {
      removeView(this.loadMoreView);
    }

    if (loadMoreView.getLayoutParams() == null) {
      loadMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    this.loadMoreView = loadMoreView;
    addView(loadMoreView);
    // Clears the loading flags before the footer is told to reset.
    resetLoadMoreState();
    ((LoadMoreFooter) RefreshLoadMoreLayout.this.loadMoreView).reset();
    ((LoadMoreFooter) RefreshLoadMoreLayout.this.loadMoreView).getCanClickFailView().setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Objects.requireNonNull(RefreshLoadMoreLayout.this);
      }
    });
  }

  public void setShowLoadViewAnimatorDuration(long duration) {
    showLoadViewDuration = duration;
  }

  public void setHideLoadViewAnimatorDuration(long duration) {
    hideLoadViewDuration = duration;
  }

  public long getHideLoadViewAnimatorDuration() {
    return hideLoadViewDuration;
  }

  public long getShowLoadViewAnimatorDuration() {
    return showLoadViewDuration;
  }

  public void setEnablePullToRefresh(boolean enablePullToRefresh) {
    this.enablePullToRefresh = enablePullToRefresh;
  }

  /**
   * For true, the state becomes REFRESHING and a posted runnable then sets PULL and scrolls down
   * to refreshDistance; onScrollSettled sets REFRESHING again and calls onRefresh on the first
   * unfinished scroll step.
   */
  public void setRefreshing(boolean refreshing) {
    if (refreshing) {
      setState(RefreshState.REFRESHING);
      if (loadMoreFinished) {
        showLoadMoreView();
      }
      post(pullRefreshRunnable);
      return;
    }
    setState(RefreshState.RESET);
  }

  /**
   * Header callbacks only run when the header implements RefreshHeader; any other header just has
   * its state recorded.
   */
  public void setState(RefreshState state) {
    currentState = state;
    final RefreshHeader header = refreshHeadView instanceof RefreshHeader ? ((RefreshHeader) refreshHeadView) : null;
    if (header != null) {
      switch (state) {
        case RESET:
          header.reset();
          break;
        case COMPLETE:
          header.onComplete();
          break;
        case PULL:
          header.onPull();
          break;
        case REFRESHING:
          header.onRefreshing();
          break;
      }
    }
  }

  public void setLoadMoreNothingTip(String tip) {
    if (loadMoreView != null) {
      if (loadMoreView instanceof LoadMoreFooterView) {
        ((LoadMoreFooterView) loadMoreView).setloadNothingTips(tip);
      }
    }
  }

  /**
   * The touch slop comes from the system configuration so drag detection matches platform
   * scrolling; the default header and footer are added before the scroller is made.
   */
  public final void init(Context context) {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    setRefreshHeadView(getDefaultRefreshView());
    setLoadMoreView(getDefaultLoadMoreView());
    autoScroller = new AutoScroller();
  }

  /**
   * Moves the content and the header by the same amount, then reads contentOffset back from the
   * content's real top so it matches the layout; a zero delta returns early so previousOffset is
   * not overwritten.
   */
  private void setTargetOffsetTopAndBottom(int offset) {
    if (offset == 0) {
      return;
    }
    contentView.offsetTopAndBottom(offset);
    refreshHeadView.offsetTopAndBottom(offset);
    previousOffset = contentOffset;
    contentOffset = contentView.getTop() - getPaddingTop();
    invalidate();
  }

  /**
   * The content is placed at the top padding plus contentOffset, so a relayout during a pull keeps
   * the current offset.
   */
  @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
    final int width = getMeasuredWidth();
    final int height = getMeasuredHeight();
    if (getChildCount() == 0) {
      throw new RuntimeException("child view can not be empty");
    }
    if (contentView == null) {
      findContentViews();
    }
    final View child = contentView;
    if (child == null) {
      throw new RuntimeException("main content of view can not be empty ");
    }
    final int childLeft = getPaddingLeft();
    final int childTop = getPaddingTop() + contentOffset;
    final int childWidth = width - getPaddingLeft() - getPaddingRight();
    final int childHeight = height - getPaddingTop() - getPaddingBottom();
    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

    int headViewWidth = refreshHeadView.getMeasuredWidth();
    // The header's bottom edge sits at contentOffset: with a header 120 px tall and offset 0 it
    // spans -120..0 and is hidden, and at offset 60 it spans -60..60.
    refreshHeadView.layout(width / 2 - headViewWidth / 2, -refreshHeadHeight + contentOffset, width / 2 + headViewWidth / 2,
        contentOffset);

    int footerViewWidth = loadMoreView.getMeasuredWidth();
    // The footer is centred and starts right below the inner content height; for example, a width
    // of 1080 and a footer 1000 px wide place it at 40..1040.
    loadMoreView.layout(width / 2 - footerViewWidth / 2, childHeight, width / 2 + footerViewWidth / 2, childHeight + loadMoreOffset);
  }

  public int refreshHeadHeight;
  public int loadMoreOffset;

  /**
   * The content is measured to exactly the inner size. The header and footer heights are only
   * recorded on the first pass, so later size changes leave refreshDistance and loadMoreOffset as
   * they were.
   */
  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (contentView == null) { findContentViews(); }
    if (contentView == null) { return; }

    int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

    contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    measureChild(refreshHeadView, widthMeasureSpec, heightMeasureSpec);
    if (!headHeightMeasured) {
      headHeightMeasured = true;
      refreshHeadHeight = refreshHeadView.getMeasuredHeight();
      refreshDistance = refreshHeadHeight;
    }
    measureChild(loadMoreView, widthMeasureSpec, heightMeasureSpec);
    if (!loadMoreHeightMeasured) {
      loadMoreHeightMeasured = true;
      loadMoreOffset = loadMoreView.getMeasuredHeight();
    }
  }

  /**
   * The first child that is neither the header nor the footer becomes the content; a scroll
   * listener is attached only when that child is a RecyclerView.
   */
  public final void findContentViews() {
    if (contentView == null) {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (!child.equals(refreshHeadView) && !child.equals(loadMoreView)) {
          contentView = child;
          hasRecyclerChild = contentView instanceof RecyclerView;
          break;
        }
      }
    }
    if (hasRecyclerChild) {
      if (loadMoreView == null) {
        getDefaultLoadMoreView();
        setLoadMoreView(loadMoreView);
      }
      if (hasRecyclerChild) {
        recyclerView = ((RecyclerView) contentView);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
      }
    }
  }

  /**
   * Returning true on ACTION_DOWN keeps the gesture coming to this layout even when no child
   * consumes it. Moves that pull or push the offset are consumed here, so children do not see
   * them.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (loadMoreAnimating || contentView == null) {
      return super.dispatchTouchEvent(ev);
    }
    final int actionMasked = ev.getActionMasked();
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
        totalDy = 0;
        activePointerId = ev.getPointerId(0);
        isTouching = true;
        cancelDispatched = false;
        isDragging = false;
        previousOffset = contentOffset;
        contentOffset = this.contentView.getTop() - getPaddingTop();
        lastTouchX = ev.getX(0);
        initialTouchY = lastTouchY = ev.getY(0);
        // A new touch stops any settle animation or pending scroll runnable, so the finger takes
        // over at the current offset.
        autoScroller.stop();
        removeCallbacks(scrollToTopRunnable);
        removeCallbacks(pullRefreshRunnable);
        super.dispatchTouchEvent(ev);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (activePointerId == -1) {
          return super.dispatchTouchEvent(ev);
        }
        autoScroller.stop();
        lastMotionEvent = ev;
        final float x = ev.getX(ev.findPointerIndex(activePointerId));
        final float y = ev.getY(ev.findPointerIndex(activePointerId));
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        lastDy = dy;
        totalDy += dy;
        scaledDy = dy * 1;
        lastTouchX = x;
        lastTouchY = y;
        // A horizontal step larger than the slop is passed to the children without any pull
        // handling.
        if (Math.abs(dx) > touchSlop) {
          return super.dispatchTouchEvent(ev);
        }
        if (!isDragging && Math.abs(y - initialTouchY) > touchSlop) {
          isDragging = true;
        }
        if (isDragging) {
          boolean pullingDown = scaledDy > 0;
          boolean canChildScrollUp = canChildScrollUp();
          boolean pushingUp = !pullingDown;
          boolean contentViewNotInStartPosition = contentOffset > 0;
          // The content moves when the user drags down and the list is at its top, or pushes up
          // while the content is still offset.
          boolean contentMoving = (pullingDown && !canChildScrollUp) || (pushingUp && contentViewNotInStartPosition);
          if (contentMoving) {
            moveHeadBy(scaledDy);
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Only an offset content needs settling, either to refreshDistance or back to 0.
        if (contentOffset > 0) {
          scrollToRefreshOrTop();
        }
        isTouching = false;
        activePointerId = -1;
        break;
      // The newly pressed pointer becomes the active one, and its position is the new baseline for
      // deltas.
      case MotionEvent.ACTION_POINTER_DOWN: {
        final int index = ev.getActionIndex();
        if (index < 0) {
          return super.dispatchTouchEvent(ev);
        }
        lastTouchX = ev.getX(index);
        lastTouchY = ev.getY(index);
        activePointerId = ev.getPointerId(index);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
          // When the active pointer lifts, tracking moves to the other pointer at index 0 or 1.
          final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
          lastTouchY = ev.getY(newPointerIndex);
          lastTouchX = ev.getX(newPointerIndex);
          activePointerId = ev.getPointerId(newPointerIndex);
        }
        lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
        lastTouchX = ev.getX(ev.findPointerIndex(activePointerId));
        break;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  public boolean loadingMore;

  public boolean loadMoreHeightMeasured;

  /**
   * Rounds the delta, adds resistance past refreshDistance and runs the state transitions before
   * it moves anything. Touch moves and AutoScroller steps both come through here.
   */
  public void moveHeadBy(float dy) {
    if (!enablePullToRefresh) { return; }
    int finalDy = Math.round(dy);
    if (finalDy == 0) { return; }

    // The first time the content is offset while a finger is down, children get a copy of the last
    // event as ACTION_CANCEL so they drop pressed states or their own scrolling.
    if (!cancelDispatched && isTouching && contentOffset > 0) {
      if (lastMotionEvent != null) {
        MotionEvent e = MotionEvent.obtain(lastMotionEvent);
        e.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(e);
      }
      cancelDispatched = true;
    }
    int targetOffset = Math.max(0, contentOffset + finalDy);
    int actualDy = targetOffset - contentOffset;
    // Worked case with refreshDistance 100, pullResistance 2, offset 150 and dy 10: progress =
    // min(60, 200)/100 = 0.6 and dragPercent = 0.6 - 0.3² = 0.51, so the move becomes (int)(10 *
    // 0.49) = 4. Below refreshDistance progress is 0 and there is no resistance.
    float progress = Math.max(0, Math.min(targetOffset - refreshDistance, 2f * refreshDistance) / (float) refreshDistance);
    float dragPercent = (float) (progress - Math.pow((progress / pullResistance), 2));
    // Only downward moves are damped. With the default resistance, progress stops at 2 and
    // dragPercent reaches 1, so a pull stops at three times refreshDistance.
    if (actualDy > 0) {
      actualDy = (int) (actualDy * (1 - dragPercent));
      targetOffset = Math.max(0, contentOffset + actualDy);
    }
    // Leaving the rest position starts PULL; a finished footer is reset here first.
    if (currentState == RefreshState.RESET && contentOffset == 0 && targetOffset > 0) {
      if (loadMoreFinished) {
        showLoadMoreView();
      }
      setState(RefreshState.PULL);
    }

    // Getting back to 0 from PULL or COMPLETE returns the state to RESET.
    if (contentOffset > 0 && targetOffset <= 0 &&
        (currentState == RefreshState.PULL || currentState == RefreshState.COMPLETE)) {
      setState(RefreshState.RESET);
    }

    // Only a released pull that crosses refreshDistance on its way up starts a refresh. The move
    // is then trimmed so it lands exactly on refreshDistance: from 105 toward 95, actualDy of -10
    // becomes -5.
    if (currentState == RefreshState.PULL && !isTouching && contentOffset > refreshDistance && targetOffset <= refreshDistance) {
      autoScroller.stop();
      setState(RefreshState.REFRESHING);
      if (refreshListener != null) {
        refreshTriggered = true;
        refreshListener.onRefresh();
      }
      actualDy += refreshDistance - targetOffset;
    }
    setTargetOffsetTopAndBottom(actualDy);
    if (refreshHeadView instanceof RefreshHeader) {
      ((RefreshHeader) refreshHeadView).onScroll(contentOffset, previousOffset, refreshDistance, isTouching, currentState);
    }
  }

  /**
   * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it. A
   * missing or other layout manager throws.
   */
  public int getLastVisiBleItem() {
    int itemPosition = -1;
    RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
    // 0: linear, 1: grid, 2: staggered grid
    int layoutManagerStatus;
    if (recyclerViewLayoutManager instanceof GridLayoutManager) {
      layoutManagerStatus = 1;
    } else if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
      layoutManagerStatus = 0;
    } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
      layoutManagerStatus = 2;
    } else {
      throw new RuntimeException(
          "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and"
              + " StaggeredGridLayoutManager");
    }
    switch (layoutManagerStatus) {
      case 1:
        // if we are using grid layout manager
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewLayoutManager;
        itemPosition = gridLayoutManager.findLastVisibleItemPosition();
        break;
      case 0:
        // if we are using linear layout manager
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewLayoutManager;
        itemPosition = linearLayoutManager.findLastVisibleItemPosition();
        break;
      case 2:
        // if we are using staggered grid layout manager
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerViewLayoutManager;
        int iSpanCount = staggeredGridLayoutManager.getSpanCount();
        int[] lastVisibleItemPositions = new int[iSpanCount];
        // A staggered grid reports one last position per span; the largest one is returned.
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        itemPosition = lastVisibleItemPositions[0];
        for (int i = 0; i < iSpanCount; i++) {
          int position = lastVisibleItemPositions[i];
          if (position > itemPosition) {
            itemPosition = position;
          }
        }
        break;
    }
    return itemPosition;
  }

  /**
   * Clears all three load-more flags; finishLoadMore sets loadMoreFinished again right after
   * calling this.
   */
  public void resetLoadMoreState() {
    loadingMore = false;
    loadMoreAnimating = false;
    loadMoreFinished = false;
  }

  /**
   * AutoScroller calls this on every step; a pending refresh starts on the first step that is not
   * the final one.
   */
  public void onScrollSettled(boolean finalMove) {
    if (refreshPending && !finalMove) {
      refreshPending = false;
      setState(RefreshState.REFRESHING);
      if (refreshListener != null) {
        refreshListener.onRefresh();
      }
      scrollToRefreshOrTop();
    }
  }

  /**
   * At offset 0 the state goes straight to RESET and the callbacks run now. If the content is
   * offset and no finger is down, it scrolls back to 0 after the hide duration and runs each
   * callback scrollToRefreshDuration later. If a finger is down, nothing is scheduled; the state
   * stays COMPLETE until the user releases.
   */
  public void refreshComplete() {
    refreshTriggered = false;
    setState(RefreshState.COMPLETE);
    if (contentOffset == 0) {
      setState(RefreshState.RESET);
      for (final RefreshCompleteCallback callback : completeCallbacks) {
        callback.onRefreshComplete();
      }
    } else if (!isTouching) {
      postDelayed(new Runnable() {
        @Override public void run() {
          autoScroller.scrollToTarget(0, scrollToRefreshDuration);
          for (final RefreshCompleteCallback callback : completeCallbacks) {
            postDelayed(new Runnable() {
              @Override public void run() {
                callback.onRefreshComplete();
              }
            }, scrollToRefreshDuration);
          }
        }
      }, getHideLoadViewAnimatorDuration());
    }
  }

  /**
   * Only allowed in COMMON_MODEL; loadMoreFinished is set after the reset so the flag stays true.
   */
  public void finishLoadMore() {
    if (loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
      throw new RuntimeException("enableAdance Model cant not called closeLoadView method");
    }
    ((LoadMoreFooter) this.loadMoreView).onFinishLoad();
    resetLoadMoreState();
    loadMoreFinished = true;
  }

  /**
   * In ADVANCE_MODEL this only clears the animation flag; in COMMON_MODEL the footer is told
   * first, then slid by its height and the flags are cleared.
   */
  public void closeLoadView() {
    if (loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
      loadMoreAnimating = false;
      return;
    }
    if (loadMoreModel == LoadMoreModel.COMMON_MODEL) {
      if (loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
        throw new RuntimeException("enableAdance Model cant not called closeLoadView method");
      }
      if (loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
        throw new RuntimeException("enableAdance Model cant not called closeLoadView method");
      }
      ((LoadMoreFooter) loadMoreView).onCloseLoadView();
      animateLoadMoreIn();
      resetLoadMoreState();
    }
  }

  /**
   * Only allowed in COMMON_MODEL. It offsets the footer by its own measured height and brings it
   * above the content.
   */
  public void showLoadMoreView() {
    if (loadMoreModel == LoadMoreModel.ADVANCE_MODEL) {
      throw new RuntimeException("enableAdance Model cant not called closeLoadView method");
    }
    if (loadMoreView != null && hasRecyclerChild) {
      loadMoreView.bringToFront();
      loadMoreView.setTranslationY(loadMoreView.getMeasuredHeight());
      resetLoadMoreState();
    }
  }

  /**
   * Animates translationY from 0 to the footer's measured height over 300 ms; bringToFront on each
   * frame keeps it drawn above the content.
   */
  public void animateLoadMoreIn() {
    if (loadMoreView != null && hasRecyclerChild) {

      ValueAnimator va = ValueAnimator.ofInt(0, loadMoreView.getMeasuredHeight());
      va.setTarget(loadMoreView);
      va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          int translationY = (Integer) animation.getAnimatedValue();
          loadMoreView.bringToFront();
          loadMoreView.setTranslationY(translationY);
        }
      });

      va.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          loadMoreAnimating = false;
        }

        @Override public void onAnimationCancel(Animator animation) {
          loadMoreAnimating = false;
        }

        @Override public void onAnimationRepeat(Animator animation) {
          loadMoreAnimating = false;
        }
      });
      va.setDuration(300);
      va.start();
    }
  }
  /**
   * Scrolls the offset back to 0; a new ACTION_DOWN removes it if it is still pending.
   */
  public Runnable scrollToTopRunnable = new Runnable() {
    @Override public void run() {
      autoScroller.scrollToTarget(0, scrollToTopDuration);
    }
  };
  /**
   * Marks the refresh as pending and scrolls down to refreshDistance; onScrollSettled finishes the
   * hand-off.
   */
  public Runnable pullRefreshRunnable = new Runnable() {
    @Override public void run() {
      refreshPending = true;
      setState(RefreshState.PULL);
      autoScroller.scrollToTarget(refreshDistance, scrollToRefreshDuration);
    }
  };

  /**
   * Runs a virtual scroll from 0 to the distance and feeds each frame's change in Y to moveHeadBy,
   * so automated moves follow the same clamping and state rules as touch moves. For example, an
   * offset of 180 with a target of 100 gives a distance of -80.
   */
  public class AutoScroller implements Runnable {
    public Scroller scroller;
    public int lastScrollY;
    public AutoScroller() {
      scroller = new Scroller(getContext());
    }
    public void scrollToTarget(int to, int duration) {
      // The distance is taken from contentOffset when the call is made, so the target is an
      // absolute offset.
      int distance = to - contentOffset;
      stop();
      if (distance == 0) { return; }
      scroller.startScroll(0, 0, 0, distance, duration);
      post(this);
    }
    /**
     * Resets lastScrollY because each new scroll starts from a virtual Y of 0.
     */
    public void stop() {
      removeCallbacks(this);
      if (!scroller.isFinished()) {
        scroller.forceFinished(true);
      }
      lastScrollY = 0;
    }
    /**
     * Each unfinished step moves the content, reposts itself for the next frame and reports a
     * non-final step; the last step stops and reports the final one.
     */
    @Override public void run() {
      boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
      if (!finish) {
        int curY = scroller.getCurrY();
        int deltaY = curY - lastScrollY;
        lastScrollY = curY;
        moveHeadBy(deltaY);
        post(this);
        onScrollSettled(false);
      } else {
        stop();
        onScrollSettled(true);
      }
    }
  }

  /**
   * While refreshing, only an offset above refreshDistance is brought back to it; in any other
   * state the offset returns to 0.
   */
  public final void scrollToRefreshOrTop() {
    if (currentState == RefreshState.REFRESHING) {
      if (contentOffset > refreshDistance) {
        autoScroller.scrollToTarget(refreshDistance, scrollToRefreshDuration);
      }
    } else {
      autoScroller.scrollToTarget(0, scrollToTopDuration);
    }
  }

  public interface RefreshListener {
    void onRefresh();
  }

  public interface LoadMoreListener {
    void onLoadMore();
  }

  /**
   * A single listener type for both refresh and load-more events.
   */
  public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener {

  }

  public LoadMoreModel getLoadMoreModel() {
    return loadMoreModel;
  }

  /**
   * Changing the model also sets advanceCount back to 0.
   */
  public void setLoadMoreModel(LoadMoreModel loadMoreModel) {
    this.loadMoreModel = loadMoreModel;
    this.advanceCount = 0;
  }
}
