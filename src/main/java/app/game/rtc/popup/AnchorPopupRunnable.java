/*
 * Shows the popup at the anchor's window and then records the height its content can use. That
 * height comes from the Activity's content view when the popup's context is an Activity, and from
 * the screen height otherwise.
 */
package app.game.rtc.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.ViewUtils;

public final class AnchorPopupRunnable implements Runnable {
    public final View anchorView;
    public final KeyboardStatePopupWindow popup;

    public AnchorPopupRunnable(View view, KeyboardStatePopupWindow keyboardStatePopupWindow) {
        this.anchorView = view;
        this.popup = keyboardStatePopupWindow;
    }

    @Override
    public final void run() {
        View view = this.anchorView;
        KeyboardStatePopupWindow popupWindow = this.popup;
        // The popup can only be shown once the anchor is attached to a window
        if (view.getWindowToken() != null) {
            // Gravity 0 with offsets 0,0 places the popup at the window origin; the popup is shown
            // before its content height is read.
            popupWindow.showAtLocation(view, 0, 0, 0);
            Context context = popupWindow.context;
            popupWindow.contentHeight = context instanceof Activity
                    ? ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).getHeight()
                    : ViewUtils.getScreenHeight(context);
        }
    }
}
