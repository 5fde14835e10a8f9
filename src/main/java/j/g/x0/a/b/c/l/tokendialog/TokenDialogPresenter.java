/*
 * Links a token text dialog to shared content. The constructor reads the token config, keeps the
 * activity weakly, and gives a non-null dialog the token data and a callback that points back to
 * this presenter.
 */
package j.g.x0.a.b.c.l.tokendialog;

import android.app.Activity;

import app.share.dialog.ShareDialogShowable;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareTokenConfig;
import app.share.guide.dialog.TokenTextDialog;

import java.lang.ref.WeakReference;

public class TokenDialogPresenter {
    /**
     * Weak, so this presenter does not keep the activity alive; get() may return null.
     */
    public WeakReference<Activity> activityRef;
    public boolean enabled;
    public ShareDialogShowable.ShareDialogShowableCallback listener;
    public ShareDialogShowable dialog;
    public ShareContent shareSdk;
    public ShareTokenConfig tokenConfig;

    public TokenDialogPresenter(Activity activity, ShareContent shareSdkContent, ShareDialogShowable tokenDialog) {
        this.dialog = tokenDialog;
        this.shareSdk = shareSdkContent;
        // shareSdkContent must not be null here, or getTokenShareInfo throws.
        this.tokenConfig = shareSdkContent.getTokenShareInfo();
        this.activityRef = new WeakReference<>(activity);
        // An inner-class instance, so it is bound to this presenter without a constructor
        // argument.
        this.listener = new SettingsClientBuilder();
        ShareDialogShowable shareDialogShowable = this.dialog;
        if (shareDialogShowable != null) {
            ShareContent content = this.shareSdk;
            // A non-null dialog must be a TokenTextDialog, or this cast throws ClassCastException.
            TokenTextDialog tokenTextDialog = (TokenTextDialog) shareDialogShowable;
            if (content != null) {
                // Token data is set only when content is present; otherwise the dialog keeps its
                // own value.
                tokenTextDialog.tokenData = content.getTokenShareInfo();
            }
            // The dialog gets this presenter's callback, through which it reaches this presenter.
            tokenTextDialog.shareCallback = this.listener;
        }
    }

    /**
     * Inner class, so the dialog reaches this presenter through its callback.
     */
    public class SettingsClientBuilder implements ShareDialogShowable.ShareDialogShowableCallback {
        // The presenter that created this callback
        public final TokenDialogPresenter presenter = TokenDialogPresenter.this;
    }
}
