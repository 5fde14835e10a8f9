/*
 * Undoes the long-press highlight. When the popup closes, it paints the item view white again,
 * replacing the B6 colour that ItemLongClickListener applied when it opened the popup.
 */
package app.home.notice.adapter;

import android.view.View;
import android.widget.PopupWindow;

import app.hybrid.monitor.util.CommonUtils;

import com.bytedance.android.pi.R;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final View view;
    public PopupDismissListener(View view) { this.view = view; }

    @Override public final void onDismiss() {
        view.setBackgroundColor(CommonUtils.getAppContext().getColor(R.color.white));
    }
}
