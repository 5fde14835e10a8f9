/*
 * Handles a click on an action of the image picker dialog: it dismisses the dialog and then tells
 * the optional picker listener that the pick was cancelled.
 */
package gallery.picker;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ListActionClickListener implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Dismissal comes first, so the picker is already closing when onCancel runs.
        dialog.dismiss();
        ImagePickerListener listener = dialog.listener;
        // Without a listener the click only closes the dialog.
        if (listener != null) {
            listener.onCancel();
        }
    }

    public ListActionClickListener(ImagePickerDialog dialog) {
        this.dialog = dialog;
    }

    public final ImagePickerDialog dialog;
}
