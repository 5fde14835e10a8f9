/*
 * Handles the copy button of TokenShareDialog. It sets the image sharing presenter's enabled flag,
 * copies the token text to the clipboard, stores it in shared preferences and sends the dialog's
 * image URIs to the configured channel. It then reports a click and a submit and dismisses the
 * presenter's dialog. Everything goes through the presenter reached from the dialog's callback, so
 * a dialog without a callback ignores the click.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.c.l.imagesharing.ImageSharePresenter;
import j.g.x0.a.b.c.l.imagesharing.ImageSharePresenter.SettingsClientBuilder;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.dialog.ShareSheetShowable;
import app.share.dialog.ShareSheetShowable.ShareSheetShowableCallback;
import app.share.util.ClipboardUtils;
import app.share.util2.ShareConfig;

import java.util.ArrayList;

/**
 * Guide dialog listener
 */
public class TokenShareCopyListener implements View.OnClickListener {

    public final TokenShareDialog dialog;

    public TokenShareCopyListener(TokenShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TokenShareDialog shareDialog = dialog;
        ShareSheetShowableCallback callback = shareDialog.shareCallback;
        if (callback != null) {
            ArrayList<Uri> imageUris = shareDialog.imageUris;
            // The callback must be an ImageSharePresenter.SettingsClientBuilder; any other
            // callback type throws ClassCastException.
            SettingsClientBuilder builder = (SettingsClientBuilder) callback;
            ImageSharePresenter presenter = builder.presenter;
            // Marks the token as handled so dismiss() does not report a cancel
            presenter.enabled = true;
            String tokenContent = presenter.tokenShareInfo.content;
            if (!TextUtils.isEmpty(tokenContent)) {
                Activity activity = builder.presenter.activityRef.get();
                // With the activity gone the method returns here, so the click report, the submit
                // report and the dismiss below never run, although the enabled flag is already
                // set.
                if (activity == null) {
                    return;
                }
                ClipboardUtils.copyText(activity, "", tokenContent);
                SharedPreferences.Editor editor = ShareConfig.getInstance().preferences.edit();
                // The text token copy listener writes the same preference key, so the value holds
                // the token most recently copied by either dialog.
                editor.putString("user_copy_content", tokenContent);
                editor.apply();
                ShareUtilsKt.shareImagesToChannel(activity, builder.presenter.shareSdk.getShareChanelType(),
                        builder.presenter.shareSdk, imageUris);
            }
            // This also runs when the token content is empty, so an empty token still reports a
            // click and a submit.
            if (builder.presenter.shareSdk.getEventCallBack() != null) {
                builder.presenter.shareSdk.getEventCallBack()
                        .report(TokenType.TOKEN_NORMAL, ViewAction.CLICK, ContentType.TEXT_SYS_OPT,
                        builder.presenter.shareSdk);
            }
            ShareUtilsKt.reportPopupClick(builder.presenter.shareSdk, "go_share", "submit");
            ImageSharePresenter owner = builder.presenter;
            Activity hostActivity = owner.activityRef.get();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                ShareSheetShowable shownDialog = owner.dialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    // The presenter's dialog must be a TokenShareDialog; this cast sits outside
                    // the try, so only exceptions thrown by dismiss are swallowed.
                    TokenShareDialog tokenDialog = (TokenShareDialog) owner.dialog;
                    try {
                        tokenDialog.dismiss();
                    } catch (Throwable ignored) {
                        // failures while dismissing are ignored
                    }
                }
            }
        }
    }
}
