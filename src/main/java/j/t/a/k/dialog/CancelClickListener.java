/*
 * Click handler for the confirm dialog's cancel button: it closes the dialog first, then calls the
 * dialog's onCancel callback if one is set.
 */
package j.t.a.k.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }
}
