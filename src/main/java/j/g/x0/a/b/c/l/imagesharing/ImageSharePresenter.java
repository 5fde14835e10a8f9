/*
 * Links a token share dialog to shared content and image URIs. The constructor reads the token
 * info, keeps the activity weakly, and hands a non-null dialog the token data, a callback pointing
 * back to this presenter and the URIs.
 */
package j.g.x0.a.b.c.l.imagesharing;

import android.app.Activity;
import android.net.Uri;

import app.share.dialog.ShareSheetShowable;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareTokenConfig;
import app.share.guide.dialog.TokenShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageSharePresenter {
    /**
     * Weak, so this presenter does not keep the activity alive; get() may return null.
     */
    public WeakReference<Activity> activityRef;
    public ShareSheetShowable dialog;
    public boolean enabled;
    public ShareSheetShowable.ShareSheetShowableCallback listener;
    public ShareContent shareSdk;
    public ShareTokenConfig tokenShareInfo;

    public ImageSharePresenter(Activity activity, ShareContent shareSdkContent, ArrayList<Uri> imageUris, ShareSheetShowable dialog) {
        this.dialog = dialog;
        this.shareSdk = shareSdkContent;
        // shareSdkContent must not be null here, or getTokenShareInfo throws.
        this.tokenShareInfo = shareSdkContent.getTokenShareInfo();
        this.activityRef = new WeakReference<>(activity);
        this.listener = new SettingsClientBuilder(this);
        ShareSheetShowable sheet = this.dialog;
        if (sheet != null) {
            ShareContent content = this.shareSdk;
            // A non-null dialog must be a TokenShareDialog, or this cast throws
            // ClassCastException.
            TokenShareDialog tokenShareDialog = (TokenShareDialog) sheet;
            if (content != null) {
                // Token data is copied in only when content is present; otherwise the dialog keeps
                // its own value.
                tokenShareDialog.tokenData = content.getTokenShareInfo();
            }
            tokenShareDialog.shareCallback = this.listener;
            // The same list object is handed over, so later changes to it are seen by the dialog.
            tokenShareDialog.imageUris = imageUris;
        }
    }

    /**
     * The callback the token share dialog is given: its listeners reach this presenter through it.
     */
    public static class SettingsClientBuilder implements ShareSheetShowable.ShareSheetShowableCallback {
        /**
         * Set once at construction and never reassigned.
         */
        public final ImageSharePresenter presenter;

        public SettingsClientBuilder(ImageSharePresenter presenter) {
            this.presenter = presenter;
        }
    }
}
