/*
 * Shared touch listener that writes the screen coordinates of each ACTION_DOWN into
 * ListDimens.listSpacing (x) and listPadding (y). It returns false so the view's normal touch
 * handling continues.
 */
package app.home.notice.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.home.ui.ListDimens;

public final class TouchCoordinateTracker implements View.OnTouchListener {

    public static final TouchCoordinateTracker INSTANCE = new TouchCoordinateTracker();

    // Remembers where the finger went down so a popup can be shown there.
    @Override public final boolean onTouch(final View view, final MotionEvent event) {
        // Later moves and ups are ignored, so the stored point stays at the last press.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            ListDimens.listSpacing = rawX;
            ListDimens.listPadding = rawY;
        }
        return false;
    }
}
