/*
 * Click handler for the confirm dialog's confirm button: it closes the dialog first, then calls
 * the dialog's onConfirm callback if one is set.
 */
package j.t.a.k.dialog;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfirm();
        }
    }
}
