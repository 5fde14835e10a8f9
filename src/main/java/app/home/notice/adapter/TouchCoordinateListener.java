/*
 * Shared, stateless touch listener that stores the screen coordinates of each ACTION_DOWN in
 * ListDimens.lastTouchX and lastTouchY. ItemLongClickListener later reads those fields to place
 * its delete popup.
 */
package app.home.notice.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.home.ui.ListDimens;

public final class TouchCoordinateListener implements View.OnTouchListener {

    public static final TouchCoordinateListener INSTANCE = new TouchCoordinateListener();

    // Remembers where the finger went down so a popup can be shown there.
    @Override public final boolean onTouch(final View view, final MotionEvent event) {
        // getActionMasked strips the pointer-index bits, so only the first finger going down
        // matches.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw values are screen coordinates, not relative to the touched view.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            ListDimens.lastTouchX = rawX;
            ListDimens.lastTouchY = rawY;
        }
        // Leaving the event unconsumed lets the view's own click and long-click handling still
        // run.
        return false;
    }
}
