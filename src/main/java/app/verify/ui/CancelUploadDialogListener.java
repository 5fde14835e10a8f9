/*
 * Runs when the upload dialog is cancelled, for example by the back key. It performs the same
 * three steps as the cancel button: log upload_cancel, dismiss the dialog, and fail with
 * USER_CANCELLED.
 */
package app.verify.ui;

import android.content.DialogInterface;

import app.constants.ErrorCodes;

public class CancelUploadDialogListener implements DialogInterface.OnCancelListener {
    public final VerifyPresenter presenter;

    public CancelUploadDialogListener(VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.reportEvent("upload_cancel");
        presenter.dialog.dismiss();
        presenter.onFailure(ErrorCodes.USER_CANCELLED);
    }
}
