package app.home.message;

import android.view.MotionEvent;
import android.view.View;

import app.home.ui.ListDimens;

public final class TouchPositionListener implements View.OnTouchListener {
    public static final TouchPositionListener instance = new TouchPositionListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN records raw screen coordinates; returning false never consumes the
        // event, so clicks still fire.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        ListDimens.listSpacing = rawX;
        ListDimens.listPadding = rawY;
        return false;
    }
}
