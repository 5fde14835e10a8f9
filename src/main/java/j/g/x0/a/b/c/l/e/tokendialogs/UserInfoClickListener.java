/*
 * Click listener for the sharer row that reports a user-detail action, with the dialog's current
 * model, to the dialog's callback.
 */
package j.g.x0.a.b.c.l.e.tokendialogs;

import android.view.View;

import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.ClickType;
import share.panel.action.PanelActionHandler;

public class UserInfoClickListener implements View.OnClickListener {
    /**
     * The dialog whose callback and model are read on each click.
     */
    public final BaseTokenDialog baseDialog;

    public UserInfoClickListener(BaseTokenDialog baseDialog) {
        this.baseDialog = baseDialog;
    }

    /**
     * Reads the callback and model at click time, so values set by a later showAt call are used; a
     * null callback ignores the tap.
     */
    public void onClick(View view) {
        ShareDialogHost.ShareDialogCallback callback = this.baseDialog.listener;
        if (callback != null) {
            ((PanelActionHandler.PanelActionCallback) callback).onAction(true, ClickType.CLICK_TYPE_USER_DETAIL, this.baseDialog.shareInfo);
        }
    }
}
