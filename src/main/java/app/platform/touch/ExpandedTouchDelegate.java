/*
 * Lets a parent route touches in a given rect to one child view, recentred on that child. A
 * gesture is captured only if ACTION_DOWN lands in the inner rect. The pressed flag carries that
 * capture across later events. Moves and the up event are judged against the rect grown by the
 * touch slop, so small drift does not cancel the press.
 */
package app.platform.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches inside the bounds to the center of the delegate view; while pressed,
 * the bounds are enlarged by the touch slop.
 */
public class ExpandedTouchDelegate extends TouchDelegate {
    public Rect expandedBounds;
    public Rect innerBounds;
    public int touchSlop;
    public View delegateView;
    public boolean pressed;
    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        this.innerBounds = bounds;
        this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        expandedBounds = new Rect(bounds); // clone the innerBounds
        expandedBounds.inset(-touchSlop, -touchSlop);// a negative inset enlarges the rect
        this.delegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean dispatched = false;
        boolean inBounds = true;
        final float rawX = event.getX();
        final float rawY = event.getY();
        // Coordinates are truncated because Rect.contains takes ints, so 10.9 becomes 10.
        int x = (int) rawX;
        int y = (int) rawY;
        // Actions not listed here, such as pointer actions carrying an index, leave dispatched
        // false and are never forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!innerBounds.contains(x, y)) {
                    inBounds = false;
                    pressed = false;
                } else {
                    dispatched = true;
                    pressed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is forwarded only for a captured gesture. It is kept in bounds so the
                // child sees it at its centre, and it ends the press.
                dispatched = this.pressed;
                inBounds = true;
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dispatched = this.pressed;
                if (dispatched) {
                    // With a slop of 8 and an inner rect of (0,0,100,50), a move at x=105 still
                    // counts as inside, because the expanded rect spans -8 to 108.
                    inBounds = expandedBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                dispatched = this.pressed;
                // UP is forwarded when pressed, but pressed is not cleared here; the next DOWN
                // sets it again.
                inBounds = expandedBounds.contains(x, y);
                break;
        }
        boolean handled = false;
        // setLocation rewrites the caller's event in place, so anyone reusing the event must
        // restore its coordinates.
        if (dispatched) {
            View delegateView = this.delegateView;
            if (inBounds) {
                // inside the rect to keep the hotspot
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            } else {
                // Move the event coordinates outside the target view
                event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }
            // An invisible child receives nothing, and the event is reported as unhandled.
            if (delegateView.getVisibility() == View.VISIBLE) {
                handled = delegateView.dispatchTouchEvent(event);
            }
        }
        return handled;
    }
}
