/*
 * Handles a click on the word area of a TipsDialog2 by dismissing the dialog with reason
 * "click_word", whatever the builder's settings.
 */
package app.dialog.tips;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PopupWordClickListener implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        TipsDialog2.DismissListener listener = dialog.builder.dismissListener;
        // Unlike the older TipsDialog click path, no closeOnClick check is made here, so a word
        // click always dismisses.
        dialog.dismissWithReason("click_word");
    }

    public PopupWordClickListener(TipsDialog2 dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog2 dialog;
}
