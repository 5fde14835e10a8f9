/*
 * Fans one touch event out to a list of expanded delegates, so a parent can enlarge the hit areas
 * of several children at once. Callers fill the public delegates list.
 */
package app.platform.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A Touch delegate for more than one view.
 */
public class TouchDelegateGroup extends TouchDelegate {
    public static final Rect emptyRect = new Rect();
    public final List<ExpandedTouchDelegate> delegates = new ArrayList<>();

    public TouchDelegateGroup(View delegateView) {
        // The base rect is empty because onTouchEvent is overridden and never calls the base
        // class.
        super(emptyRect, delegateView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        final float originX = event.getX();
        final float originY = event.getY();
        for (ExpandedTouchDelegate delegate : delegates) {
            // Each delegate rewrites the event location, so the original coordinates are restored
            // before every call.
            event.setLocation(originX, originY);
            // Every delegate runs even after an earlier one handled the event, so each sees the
            // whole gesture. The result is true if any of them handled it.
            if (delegate.onTouchEvent(event) || handled) {
                handled = true;
            }
        }
        return handled;
    }
}
