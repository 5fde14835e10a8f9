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
    void init(ShareDialogHost shareDialogHost, RecognizeTokenModel recognizeTokenModel);

    boolean isActivityValid(Activity activity);

    boolean handleActivity(Activity activity, RecognizeTokenModel recognizeTokenModel);

    boolean isShowing(Activity activity);

    boolean canShow(ShareDialogHost shareDialogHost);

    void onAction(ShareDialogHost shareDialogHost, ClickType clickType, RecognizeTokenModel recognizeTokenModel);

    void reportEvent(boolean fromDialog, String action, String token);

    void dispatch(ShareDialogHost shareDialogHost, RecognizeTokenModel recognizeTokenModel);
}
