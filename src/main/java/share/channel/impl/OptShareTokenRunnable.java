/*
 * Shows the image token share dialog for a set of image URIs over the topmost activity. It reads
 * the channel and token config from a SystemOptShareHolder, which must be non-null and have both
 * fields set. The dialog comes from ShareController's factory or, failing that, the registry UI
 * config. If any of these is missing, run returns silently without reporting anything.
 */
package share.channel.impl;

import android.app.Activity;

import account.api.job.ShareUtilsKt;
import app.share.ShareController;
import app.share.dialog.ShareSheetShowable;
import j.g.x0.a.b.c.l.imagesharing.ImageSharePresenter;
import app.share.item.ContentType;
import app.share.panel3.ShareDialogView;
import app.share.util2.ActivityStack;
import app.token.check.ShareComponentRegistry;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;

import java.util.ArrayList;
import java.util.Objects;

public class OptShareTokenRunnable implements Runnable {
    public final SystemOptShareHolder systemOptHolder;
    public final ShareContent shareRequest;
    public final ArrayList imageUris;

    public OptShareTokenRunnable(SystemOptShareHolder systemOptHolder, ShareContent shareRequest, ArrayList imageUris) {
        this.systemOptHolder = systemOptHolder;
        this.shareRequest = shareRequest;
        this.imageUris = imageUris;
    }

    @Override
    public void run() {
        SystemOptShareHolder holder = systemOptHolder;
        // A null holder throws here before any UI work.
        Objects.requireNonNull(holder);
        Activity topActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
        // The topmost activity is read again below. Both reads take the last entry of the same
        // stack, so the dialog attaches to the activity checked here.
        if (topActivity != null && holder.shareConfig != null && holder.channelType != null) {
            ShareSheetShowable imgShareDialog = null;
            Activity activity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
            if (activity != null) {
                // Unlike the token path in ShareDispatcher, there is no dialog on the content to
                // try first; the controller's factory is consulted first.
                RecognizeTokenDialogFactory dialogFactory = ShareController.Holder.INSTANCE.dialogFactory;
                if (dialogFactory != null) {
                    imgShareDialog = dialogFactory.getSystemOptShareTokenDialog(activity);
                }
                if (imgShareDialog == null) {
                    RecognizeTokenDialogFactory shareUIFactory = ShareComponentRegistry.getUiConfig();
                    if (shareUIFactory != null) {
                        imgShareDialog = shareUIFactory.getSystemOptShareTokenDialog(activity);
                    }
                }
                if (imgShareDialog != null) {
                    // The presenter keeps the activity by reference and is given the same image
                    // URI list this runnable holds.
                    ImageSharePresenter presenter = new ImageSharePresenter(activity, shareRequest, imageUris, imgShareDialog);
                    Activity presenterActivity = presenter.activityRef.get();
                    // Nothing is shown once the activity is finishing; then no show event is sent
                    // either.
                    if (presenterActivity != null && !presenterActivity.isFinishing()) {
                        ShareSheetShowable dialog = presenter.dialog;
                        // The dialog is cast to ShareDialogView, so factories must return that
                        // type.
                        if (dialog != null) {
                            ((ShareDialogView) dialog).show();
                        }
                        ShareUtilsKt.sendDialogShowEvent(presenter.shareSdk, "go_share");
                        if (presenter.shareSdk.getEventCallBack() != null) {
                            // The event callback is optional; the show event is sent whether or
                            // not one is set.
                            presenter.shareSdk.getEventCallBack()
                                    .onTokenEvent(TokenType.TOKEN_NORMAL, ViewAction.SHOW,
                                            ContentType.TEXT_SYS_OPT, presenter.shareSdk);
                        }
                    }
                }
            }
        }
    }
}
