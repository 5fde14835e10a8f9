/*
 * Sends touches on a view to the input dialog's AutoCloseKeyboard helper, which may close the
 * keyboard.
 */
package app.ui.dialog2;

import android.view.MotionEvent;
import android.view.View;
import app.im.avatar.AutoCloseKeyboard;

public final class WindowTouchListener implements View.OnTouchListener {
    public final InputDialog dialog;

    public WindowTouchListener(InputDialog inputDialog) {
        this.dialog = inputDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        InputDialog inputDialog = this.dialog;
        // Created lazily on the first touch, bound to the dialog's window
        if (inputDialog.autoCloseKeyboard == null) {
            inputDialog.autoCloseKeyboard = new AutoCloseKeyboard(inputDialog.getWindow());
        }
        // The helper is stored on the dialog, so each later touch reuses the same instance.
        AutoCloseKeyboard autoCloseKeyboard = inputDialog.autoCloseKeyboard;
        // The helper's result is returned as-is, and under the OnTouchListener contract true marks
        // the touch as consumed.
        return autoCloseKeyboard.handleTouch(motionEvent);
    }
}
