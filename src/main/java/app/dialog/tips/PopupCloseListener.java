/*
 * Handles a click on the close control of a TipsDialog2 by dismissing the dialog with reason
 * "click_close".
 */
package app.dialog.tips;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PopupCloseListener implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        TipsDialog2.DismissListener listener = dialog.builder.dismissListener;
        // The reason string tells this dismissal apart from "auto", "lost_focus" and "click_word"
        // in dismissWithReason.
        dialog.dismissWithReason("click_close");
    }

    public PopupCloseListener(TipsDialog2 dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog2 dialog;
}
