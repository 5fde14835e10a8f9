/*
 * Global-layout callback behind SoftInputHelper. It records the content view's height on the first
 * pass. After that, whenever the visible window height changes, it sizes the content view either
 * to the visible area or back to that recorded height.
 */
package app.im.avatar;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final void onGlobalLayout() {
        SoftInputHelper helper = this.helper;
        // The first layout captures the full height before any keyboard has shrunk the window, so
        // later resets have a height to go back to.
        if (helper.initialLayout) {
            helper.fullHeight = helper.contentView.getHeight();
            helper.initialLayout = false;
        }

        Rect frame = new Rect();
        helper.contentView.getWindowVisibleDisplayFrame(frame);
        int visibleHeight = frame.bottom - frame.top;
        // lastVisibleHeight starts at 0, so the first callback always enters this branch; after
        // that, only a change in the visible height triggers a relayout.
        if (visibleHeight != helper.lastVisibleHeight) {
            int rootHeight = helper.contentView.getRootView().getHeight();
            int hiddenHeight = rootHeight - visibleHeight;
            // The soft keyboard counts as shown once it hides more than a quarter of the root view
            if (hiddenHeight > rootHeight / 4) {
                helper.contentParams.height = rootHeight - hiddenHeight + 0;
            } else {
                helper.contentParams.height = helper.fullHeight;
            }

            // Changing the params alone has no effect until a new layout pass is requested.
            helper.contentView.requestLayout();
            helper.lastVisibleHeight = visibleHeight;
        }

    }

    public KeyboardLayoutListener(SoftInputHelper helper) {
        this.helper = helper;
    }

    public final SoftInputHelper helper;
}
