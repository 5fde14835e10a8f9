package j.g.x0.a.b.a.bridge;

import android.app.Activity;

import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.ClickType;
import j.g.x0.a.b.a.model.RecognizeTokenModel;

/**
 * Most methods take a RecognizeTokenModel. onAction receives CLICK_TYPE_CLOSE, CLICK_TYPE_DETAIL
 * or CLICK_TYPE_USER_DETAIL for a given host.
 */
public interface ActivityHandler {
    /** Told after a recognized token's dialog was shown (or handed to interceptShow). */
    void onDialogShown(ShareDialogHost shareDialogHost, RecognizeTokenModel recognizeTokenModel);

    /** True when no token check should run for this started activity. */
    boolean shouldFilterRecognizeToken(Activity activity);

    /** True when the host shows the recognized token itself, so no dialog is made for it. */
    boolean handleActivity(Activity activity, RecognizeTokenModel recognizeTokenModel);

    /** True when coming to the foreground with this activity should not start a token check. */
    boolean skipForegroundCheck(Activity activity);

    /** True when the host shows the token dialog itself instead of the share layer. */
    boolean interceptShow(ShareDialogHost shareDialogHost);

    void onAction(ShareDialogHost shareDialogHost, ClickType clickType, RecognizeTokenModel recognizeTokenModel);

    void reportEvent(boolean fromDialog, String action, String token);

    /** Told when the token dialog was closed without any action. */
    void dispatch(ShareDialogHost shareDialogHost, RecognizeTokenModel recognizeTokenModel);
}
