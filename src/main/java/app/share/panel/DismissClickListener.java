/*
 * Click listener that dismisses the ShareLinkDialog given to its constructor, whatever view was
 * clicked; the dialog is handled through its FullScreenDialog supertype.
 */
package app.share.panel;

import android.view.View;

import app.ui.dialog.FullScreenDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final ShareLinkDialog dialog;

    public DismissClickListener(ShareLinkDialog shareLinkDialog) {
        this.dialog = shareLinkDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FullScreenDialog fullScreenDialog = this.dialog;
        fullScreenDialog.dismiss();
    }
}
