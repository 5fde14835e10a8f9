package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged up or down to close. The delegate decides whether a drag is taken
 * (direction 0 for a tap or sideways move, 2 for down, 3 for up) and follows the drag offset and
 * the background alpha the drag leaves (255 at rest, 0 a full height away).
 */
public class SwipeBackLayout extends FrameLayout {
    public interface SwipeListener {
        default boolean shouldInterceptTouch(MotionEvent event, int direction) {
            return false;
        }

        default void onSwipeMove(int direction, int offset, int alpha, MotionEvent event) {
        }

        default void onSwipeEnd(int direction, int offset, int alpha, MotionEvent event) {
        }
    }

    private SwipeListener delegate;
    private boolean transparencyEnabled;
    private boolean dragging;
    private int direction;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTransparencyEnabled(boolean enabled) {
        transparencyEnabled = enabled;
    }

    public void setSwipeBackDelegate(SwipeListener listener) {
        delegate = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || delegate == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        int dir = 0;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            dir = dy > 0 ? 2 : 3;
        }
        if (delegate.shouldInterceptTouch(ev, dir) && dir != 0) {
            direction = dir;
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || delegate == null) {
            return super.onTouchEvent(ev);
        }
        int offset = (int) (ev.getY() - downY);
        int alpha = 255;
        if (transparencyEnabled && getHeight() > 0) {
            alpha = (int) (255 * (1 - Math.min(1f, Math.abs(offset) / (float) getHeight())));
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            delegate.onSwipeEnd(direction, offset, alpha, ev);
        } else {
            delegate.onSwipeMove(direction, offset, alpha, ev);
        }
        return true;
    }
}
