/*
 * Resets a view's background to the white color resource when a popup window closes. The view is
 * the one captured when the listener was built.
 */
package home.popup.action;

import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.android.pi.R;

import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final View view;

    @Override
    public final void onDismiss() {
        View view = this.view;
        Intrinsics.checkNotNullParameter(view, "$view");
        // onDismiss runs however the window is closed, so the background is reset in every case.
        view.setBackgroundColor(CommonUtils.getAppResources().getColor(R.color.white));
    }

    public PopupDismissListener(View view) {
        this.view = view;
    }
}
