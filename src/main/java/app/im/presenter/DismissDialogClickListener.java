/*
 * Dismisses a dialog on click, reading it from a shared Kotlin ObjectRef at click time, so a
 * dialog stored after the listener was built is still found.
 */
package app.im.presenter;

import android.view.View;

import app.dialog.confirm.DialogControl;

import kotlin.jvm.internal.Ref;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Ref.ObjectRef dialog;

    public DismissDialogClickListener(Ref.ObjectRef objectRef) {
        this.dialog = objectRef;
    }

    @Override
    public final void onClick(View view) {
        DialogControl dialogControl = (DialogControl) this.dialog.element;
        // Until a dialog has been stored in the ref, a click does nothing.
        if (dialogControl != null) {
            dialogControl.dismiss();
        }
    }
}
