/*
 * Handles the guide dialog's continue button, debounced so that taps within the listener's delay
 * are ignored. Through the controller reached from the dialog's shareListener, it marks the share
 * as submitted, starts the download and share, notifies the event callback with CLICK, logs the
 * submit and then closes the dialog.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.view.View;

import account.api.job.ShareUtilsKt;
import app.share.dialog.ShareSheetView;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.ui.click.DebouncedClickListener;
import app.share.ui.presenter.ShareGuideController;
import app.share.ui.presenter.ShareGuideController.SettingsClientBuilder;
import app.share2.VideoShareManager;

public class GuideSubmitClick extends DebouncedClickListener {

    public final GuideDialog guideDialog;

    public GuideSubmitClick(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        ShareSheetView.ShareSheetViewCallback listener = guideDialog.shareListener;
        if (listener != null) {
            ShareGuideController controller = ((SettingsClientBuilder) listener).controller;
            // Set before the dismiss below so that GuideDialog.dismiss does not report this as a
            // cancel.
            controller.submitted = true;
            if (!new VideoShareManager().downloadAndShare(controller.shareConfig)) {
                ShareData.report(10014, controller.shareConfig);
            }
            if (controller.shareConfig.getEventCallBack() != null) {
                controller.shareConfig.getEventCallBack()
                        .onEvent(TokenType.TOKEN_GUIDE, ViewAction.CLICK, ContentType.VIDEO,
                                controller.shareConfig);
            }
            ShareUtilsKt.logShareEvent(controller.shareConfig, "lead_share", "submit");
            // The activity is held weakly and may already be gone. The dismiss is skipped for a
            // missing or finishing activity, and any error it throws is swallowed.
            Activity activity = controller.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ShareSheetView dialog = controller.dialog;
                if (dialog != null && dialog.isShowing()) {
                    try {
                        ((GuideDialog) controller.dialog).dismiss();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
