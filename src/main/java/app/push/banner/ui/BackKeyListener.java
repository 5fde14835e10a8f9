/*
 * Key listener for the push dialog that consumes the back key, so pressing back does not close the
 * dialog.
 */
package app.push.banner.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public static final BackKeyListener INSTANCE = new BackKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        int i2 = PushDialogFragment.DEFAULT_FLAG;
        // 4 is KeyEvent.KEYCODE_BACK; returning true marks the key as handled, for both its down
        // and up events, and lets every other key through.
        return i == 4;
    }
}
