package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Lets its first child be dragged down; let go past a quarter of its height it slides out and the
 * listener is told to dismiss, else it springs back.
 */
public class DragableRelativeLayout extends RelativeLayout {
    public interface DragListener {
        void onDragStart();

        void onDragging();

        void onDragEnd();

        void onDragDismiss();
    }

    private DragListener listener;
    private final ViewDragHelper dragHelper;
    private int originTop;

    public DragableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 0 && child == getChildAt(0);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                originTop = capturedChild.getTop();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(top, originTop);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (listener != null && state == ViewDragHelper.STATE_DRAGGING) {
                    listener.onDragStart();
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (listener != null) {
                    listener.onDragging();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean dismiss = releasedChild.getTop() - originTop > releasedChild.getHeight() / 4;
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), dismiss ? getHeight() : originTop);
                invalidate();
                if (listener != null) {
                    if (dismiss) {
                        listener.onDragDismiss();
                    } else {
                        listener.onDragEnd();
                    }
                }
            }
        });
    }

    public void setOnDragListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
