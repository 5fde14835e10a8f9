/*
 * Dialog click handler that passes its stored bridge request to presenter.chooseImageSource with
 * the value 2, whichever button index was pressed.
 */
package app.verify.ui;

import android.content.DialogInterface;

import app.bridge.config.BridgeHost;

public class AlbumDialogListener implements DialogInterface.OnClickListener {
    public final VerifyPresenter presenter;
    public final BridgeHost request;

    public AlbumDialogListener(VerifyPresenter presenter, BridgeHost request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.chooseImageSource(request, 2);
    }
}
