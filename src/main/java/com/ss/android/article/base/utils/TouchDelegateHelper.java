/*
 * Enlarges a child view's touch area by installing an ExpandedTouchDelegate on one of its
 * ancestors. getInstance stores the child and ancestor in a helper that each thread reuses, and
 * delegate then runs on that same helper. delegate checks that the ancestor really sits above the
 * child, converts the slops to pixels and hands them to a DelegateOnPreDrawListener. On the
 * ancestor's next pre-draw, that listener measures the child's position relative to the ancestor
 * through getOffsetBetweenViewAndAncestor. It then adds the expanded rect to the ancestor's
 * TouchDelegateGroup, creating the group if there is none.
 */
package com.ss.android.article.base.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.common.utility.Logger;

import net.ViewUtils;

import app.platform.config.PlatformOptimizeSettingsManager;
import app.platform.touch.ExpandedTouchDelegate;
import app.platform.touch.TouchDelegateGroup;

import java.util.Objects;

public final class TouchDelegateHelper {
    /**
     * One helper per thread, so getInstance and delegate must run on the same thread, and a second
     * getInstance before delegate replaces the first pair of views.
     */
    public static ThreadLocal<TouchDelegateHelper> threadLocalInstance = new ThreadLocal<TouchDelegateHelper>() {
        @Override
        public TouchDelegateHelper initialValue() {
            return new TouchDelegateHelper();
        }
    };

    public View mChildView;
    public View mAncestorView;

    @Keep
    public static TouchDelegateHelper getInstance(@Nullable View childView, @Nullable View ancestorView) {
        TouchDelegateHelper touchDelegateHelper = threadLocalInstance.get();
        touchDelegateHelper.mChildView = childView;
        touchDelegateHelper.mAncestorView = ancestorView;
        return touchDelegateHelper;
    }

    /**
     * 扩展child点击区域,使其响应其点击区域外的的点击事件
     *
     * @param leftSlop   左侧扩展距离(dp)
     * @param topSlop    上侧扩展距离(dp)
     * @param rightSlop  右侧扩展距离(dp)
     * @param bottomSlop 下侧扩展距离(dp)
     */
    @Keep
    public void delegate(float leftSlop, float topSlop, float rightSlop, float bottomSlop) {
        View ancestorView = mAncestorView;
        View childView = mChildView;
        if (childView == null || ancestorView == null) {
            return;
        }
        // Climbs the parent chain only while parents are Views, so the child itself never counts
        // as its own ancestor.
        boolean isAncestor = false;
        ViewParent parent = childView.getParent();
        while (parent instanceof View) {
            if (parent == ancestorView) {
                isAncestor = true;
                break;
            }
            parent = parent.getParent();
        }
        if (!isAncestor) {
            return;
        }
        Context context = mChildView.getContext();
        // Each result is cast to int and loses any fraction, so 10.7 becomes 10.
        int left = (int) ViewUtils.dpToPx(context, leftSlop);
        int top = (int) ViewUtils.dpToPx(context, topSlop);
        int right = (int) ViewUtils.dpToPx(context, rightSlop);
        int bottom = (int) ViewUtils.dpToPx(context, bottomSlop);
        DelegateOnPreDrawListener delegateOnPreDrawListener = new DelegateOnPreDrawListener(mChildView, ancestorView, left, top, right, bottom);
        // Measuring waits for the next pre-draw so the child's position is read after layout.
        ancestorView.getViewTreeObserver().addOnPreDrawListener(delegateOnPreDrawListener);
        // Lets a pending install pause while the ancestor is detached and resume when it is
        // attached again.
        ancestorView.addOnAttachStateChangeListener(delegateOnPreDrawListener);
        // Throws NullPointerException if the touch config is null; the value itself is not kept.
        Objects.requireNonNull(PlatformOptimizeSettingsManager.InstanceHolder.INSTANCE.getTouchConfig());
        // Cleared so the thread-local helper holds no views after a successful call.
        mAncestorView = null;
        mChildView = null;
    }

    /**
     * Holds the views and pixel slops until the rect is installed, then nulls both views so later
     * callbacks do nothing.
     */
    public static final class DelegateOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        public View mChild;
        public View mAncestor;
        public int mTopSlop;
        public int mBottomSlop;
        public int mLeftSlop;
        public int mRightSlop;

        public DelegateOnPreDrawListener(View child, View ancestor, int leftSlop, int topSlop, int rightSlop, int bottomSlop) {
            mChild = child;
            mAncestor = ancestor;
            mTopSlop = topSlop;
            mLeftSlop = leftSlop;
            mRightSlop = rightSlop;
            mBottomSlop = bottomSlop;
        }

        @Override
        public boolean onPreDraw() {
            if (mAncestor == null) {
                return true;
            }
            // Removed first, so each pre-draw registration runs at most once even when a check
            // below returns early; on those early returns mAncestor stays set and a reattach
            // registers it again.
            mAncestor.getViewTreeObserver().removeOnPreDrawListener(this);
            Objects.requireNonNull(PlatformOptimizeSettingsManager.InstanceHolder.INSTANCE.getTouchConfig());
            if (mChild.getParent() == null) {
                // the child has already been detached
                return true;
            }
            // Null when either view is null or the ancestor is no longer above the child.
            int[] offsets = getOffsetBetweenViewAndAncestor(mChild, mAncestor);

            if (offsets == null) {
                return true;
            }
            // With offset (100, 40), size 50x20 and slops of 10 left, 5 top, 10 right and 5
            // bottom, the rect is left 90, top 35, right 160, bottom 65.
            Rect touchAreaRect = new Rect();
            touchAreaRect.left = offsets[0] - mLeftSlop;
            touchAreaRect.top = offsets[1] - mTopSlop;
            touchAreaRect.bottom = offsets[1] + mChild.getHeight() + mBottomSlop;
            touchAreaRect.right = offsets[0] + mChild.getWidth() + mRightSlop;

            ExpandedTouchDelegate expandedTouchDelegate = new ExpandedTouchDelegate(touchAreaRect, mChild);
            // A view holds only one TouchDelegate, so children share a group; any touch delegate
            // that is not a group is replaced by a new group.
            if (mAncestor.getTouchDelegate() instanceof TouchDelegateGroup) {
                TouchDelegateGroup touchDelegateGroup = (TouchDelegateGroup) mAncestor.getTouchDelegate();
                touchDelegateGroup.delegates.add(expandedTouchDelegate);
            } else {
                TouchDelegateGroup touchDelegateGroup = new TouchDelegateGroup(mAncestor);
                touchDelegateGroup.delegates.add(expandedTouchDelegate);
                mAncestor.setTouchDelegate(touchDelegateGroup);
            }
            mAncestor = null;
            mChild = null;
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // A pending installation resumes when the view comes back; removed first so the
            // listener is never registered twice.
            if (mAncestor != null) {
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                v.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching pauses any pending installation for this view.
            v.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    /**
     * Adds up the child's left/top and each view between child and ancestor, adding its left/top
     * and subtracting its scroll; the ancestor's own position and scroll are not included. For
     * example, child left 12 inside a parent with left 30 and scrollX 5 gives x = 37.
     */
    @Nullable
    private static int[] getOffsetBetweenViewAndAncestor(@Nullable View child, @Nullable View ancestor) {
        if (child == null || ancestor == null) {
            Logger.alertErrorInfo("invalid params: child:" + child + ",ancestor:" + ancestor);
            return null;
        }
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        offsetX += child.getLeft();
        offsetY += child.getTop();
        boolean isAncestor = false;
        ViewParent parent = child.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            if (parent == ancestor) {
                isAncestor = true;
                break;
            }
            offsetX -= parentView.getScrollX();
            offsetY -= parentView.getScrollY();
            offsetX += parentView.getLeft();
            offsetY += parentView.getTop();
            parent = parentView.getParent();
        }
        if (isAncestor) {
            // Adds 0.5 and then truncates, so 37.6 becomes 38, but -2.7 becomes -2.
            return new int[]{(int) (offsetX + 0.5F), (int) (offsetY + 0.5F)};
        } else {
            Logger.alertErrorInfo("ancestorView:" + ancestor + " is not the ancestor of child : " + child);
            return null;
        }
    }
}
