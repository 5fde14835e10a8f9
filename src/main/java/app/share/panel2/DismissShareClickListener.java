/*
 * Click listener bound to one SharePanelDialog at construction; any click dismisses that dialog,
 * and the clicked view is not inspected.
 */
package app.share.panel2;

import android.view.View;

public final class DismissShareClickListener implements View.OnClickListener {
    public final SharePanelDialog dialog;

    public DismissShareClickListener(SharePanelDialog sharePanelDialog) {
        this.dialog = sharePanelDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SharePanelDialog sharePanelDialog = this.dialog;
        sharePanelDialog.dismiss();
    }
}
