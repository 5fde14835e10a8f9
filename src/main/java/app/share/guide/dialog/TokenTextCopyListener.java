/*
 * Handles the copy button of TokenTextDialog for a token dialog presenter. It sets the presenter's
 * enabled flag, copies the token text, saves it in shared preferences and opens the configured
 * share channel's app. It then reports the copy, a click and a submit, and dismisses the
 * presenter's dialog while the host activity is still alive. A dialog with no callback ignores the
 * click.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.c.l.tokendialog.TokenDialogPresenter;
import j.g.x0.a.b.c.l.tokendialog.TokenDialogPresenter.SettingsClientBuilder;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.dialog.ShareDialogShowable;
import app.share.dialog.ShareDialogShowable.ShareDialogShowableCallback;
import app.share.util2.ShareUtils;
import app.share.util.ClipboardUtils;
import app.share.util2.ShareConfig;

/**
 * Guide dialog listener
 */
public class TokenTextCopyListener implements View.OnClickListener {

    public final TokenTextDialog dialog;

    public TokenTextCopyListener(TokenTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShareDialogShowableCallback callback = dialog.shareCallback;
        if (callback != null) {
            // The callback must be a TokenDialogPresenter.SettingsClientBuilder; otherwise this
            // cast throws ClassCastException.
            SettingsClientBuilder builder = (SettingsClientBuilder) callback;
            TokenDialogPresenter presenter = builder.presenter;
            // Marks the token as handled so dismiss() does not report a cancel
            presenter.enabled = true;
            String tokenContent = presenter.tokenConfig.content;
            if (!TextUtils.isEmpty(tokenContent)) {
                TokenDialogPresenter owner = builder.presenter;
                Context context = owner.activityRef.get();
                // Unlike the image token listener, a missing activity only skips the copy and the
                // app launch; the reports and the dismiss still run.
                if (context != null) {
                    ClipboardUtils.copyText(context, "", tokenContent);
                    SharedPreferences.Editor editor = ShareConfig.getInstance().preferences.edit();
                    editor.putString("user_copy_content", tokenContent);
                    editor.apply();
                    ShareUtils.launchSharePackage(context, owner.shareSdk.getShareChanelType());
                }
                // Sent for any non-empty token, whether or not the activity was still available.
                ShareData.report(10000, builder.presenter.shareSdk);
            }
            // This runs for empty tokens too, so the click and the submit are reported even when
            // nothing was copied.
            if (builder.presenter.shareSdk.getEventCallBack() != null) {
                builder.presenter.shareSdk.getEventCallBack()
                        .report(TokenType.TOKEN_NORMAL, ViewAction.CLICK, ContentType.TEXT,
                        builder.presenter.shareSdk);
            }
            ShareUtilsKt.reportPopupClick(builder.presenter.shareSdk, "go_share", "submit");
            TokenDialogPresenter host = builder.presenter;
            Activity activity = host.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ShareDialogShowable shownDialog = host.dialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    // The presenter's dialog must be a TokenTextDialog; this cast sits outside the
                    // try, so only exceptions thrown by dismiss are swallowed.
                    TokenTextDialog textDialog = (TokenTextDialog) host.dialog;
                    try {
                        textDialog.dismiss();
                    } catch (Throwable ignored) {
                        // failures while dismissing are ignored
                    }
                }
            }
        }
    }
}
