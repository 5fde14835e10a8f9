/*
 * Handles a click on a TipsDialog's content: it notifies the builder's listener, if any, and then
 * dismisses the dialog only when the builder asks for that.
 */
package app.dialog.tips;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TipClickListener implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        TipsDialog.TipsListener listener = dialog.builder.listener;
        // The listener is optional; when none is set, the click can still dismiss the dialog
        // below.
        if (listener != null) {
            listener.onTipsClick();
        }

        if (dialog.builder.closeOnClick) {
            // With closeOnClick false the tip stays open after the click, and only the listener
            // reacts.
            dialog.dismissWithReason("click_word");
        }
    }

    public TipClickListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog dialog;
}
