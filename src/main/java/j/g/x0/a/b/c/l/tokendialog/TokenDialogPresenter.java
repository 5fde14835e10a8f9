package j.g.x0.a.b.c.l.tokendialog;

import android.app.Activity;

import app.share.dialog.ShareDialogShowable;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareTokenConfig;
import app.share.guide.dialog.TokenTextDialog;

import java.lang.ref.WeakReference;

public class TokenDialogPresenter {
    public WeakReference<Activity> activityRef;
    public boolean enabled;
    public ShareDialogShowable.ShareDialogShowableCallback listener;
    public ShareDialogShowable tokenDialog;
    public ShareContent shareSdk;
    public ShareTokenConfig tokenShareInfo;

    /**
     * shareSdkContent must be non-null, because getTokenShareInfo is called on it before any
     * check. The activity is held weakly, so this presenter does not keep it alive.
     */
    public TokenDialogPresenter(Activity activity, ShareContent shareSdkContent, ShareDialogShowable tokenDialog) {
        this.tokenDialog = tokenDialog;
        this.shareSdk = shareSdkContent;
        this.tokenShareInfo = shareSdkContent.getTokenShareInfo();
        this.activityRef = new WeakReference<>(activity);
        this.listener = new ShareDialogShowable.ShareDialogShowableCallback() {
            public void onCancel(boolean cancelled) {
            }

            public void onNotWifiConfirm() {
            }
        };
        // Wiring is skipped when no dialog is passed. A non-null dialog must be a TokenTextDialog,
        // or the cast throws ClassCastException.
        ShareDialogShowable shareDialogShowable = this.tokenDialog;
        if (shareDialogShowable != null) {
            ShareContent content = this.shareSdk;
            TokenTextDialog tokenTextDialog = (TokenTextDialog) shareDialogShowable;
            if (content != null) {
                tokenTextDialog.tokenShareInfo = content.getTokenShareInfo();
            }
            // The dialog gets this presenter's callback, whose cancel and non-Wi-Fi confirm
            // handlers do nothing.
            tokenTextDialog.listener = this.listener;
        }
    }
}
