/*
 * Handles the continue button of VideoShareDialog through the save guide controller reached from
 * the dialog's callback. It sets the controller's saved flag, opens the configured share channel's
 * app and reports the share, a VIDEO click and a submit. It then dismisses the controller's dialog
 * while the host activity is alive. It extends DebouncedClickListener and does its work in
 * onDebouncedClick rather than onClick.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.view.View;

import account.api.job.ShareUtilsKt;
import app.share.ui.presenter.SaveGuideController;
import app.share.ui.presenter.SaveGuideController.SettingsConfigBuilder;
import app.share.ui.click.DebouncedClickListener;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.dialog.ShareWindowShowable;
import app.share.dialog.ShareWindowShowable.ShareWindowShowableCallback;
import app.share.util2.ShareUtils;

/**
 * Guide dialog listener
 */
public class VideoContinueListener extends DebouncedClickListener {

    public final VideoShareDialog dialog;

    public VideoContinueListener(VideoShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        ShareWindowShowableCallback callback = dialog.shareCallback;
        if (callback != null) {
            // The callback must be a SaveGuideController.SettingsConfigBuilder; other types throw
            // ClassCastException.
            SettingsConfigBuilder builder = (SettingsConfigBuilder) callback;
            SaveGuideController controller = builder.controller;
            // Marks the guide as handled so dismiss() does not report a cancel
            controller.saved = true;
            Activity activity = controller.activityRef.get();
            // Without an activity the app launch and the ShareData report are skipped, but the
            // click and submit reports below still run.
            if (activity != null) {
                ShareUtils.launchSharePackage(activity, builder.controller.shareConfig.getShareChanelType());
                // This report uses the builder's shareContent, while the event and popup reports
                // below use the controller's shareConfig.
                ShareData.report(10000, builder.shareContent);
            }
            if (builder.controller.shareConfig.getEventCallBack() != null) {
                builder.controller.shareConfig.getEventCallBack()
                        .report(TokenType.TOKEN_NORMAL, ViewAction.CLICK, ContentType.VIDEO,
                        builder.controller.shareConfig);
            }
            ShareUtilsKt.reportPopupClick(builder.controller.shareConfig, "go_share", "submit");
            SaveGuideController owner = builder.controller;
            Activity hostActivity = owner.activityRef.get();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                ShareWindowShowable shownDialog = owner.dialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    // The cast to VideoShareDialog sits outside the try, so only exceptions thrown
                    // by dismiss are swallowed.
                    VideoShareDialog videoDialog = (VideoShareDialog) owner.dialog;
                    try {
                        videoDialog.dismiss();
                    } catch (Throwable ignored) {
                        // failures while dismissing are ignored
                    }
                }
            }
        }
    }
}
