/*
 * Cancel button handler: it logs upload_cancel, closes the presenter's dialog, and then ends the
 * flow through onFailure with USER_CANCELLED, in that order.
 */
package app.verify.ui;

import android.view.View;

import app.constants.ErrorCodes;

public class CancelUploadClickListener implements View.OnClickListener {
    public final VerifyPresenter presenter;

    public CancelUploadClickListener(VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.reportEvent("upload_cancel");
        presenter.dialog.dismiss();
        presenter.onFailure(ErrorCodes.USER_CANCELLED);
    }
}
