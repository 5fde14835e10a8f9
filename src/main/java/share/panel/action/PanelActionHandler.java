package share.panel.action;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import j.g.x0.a.b.a.bridge.AppInfo2;
import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.ClickType;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.sdk.core.module.impl.config.ShareConfig;
import j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog;

/**
 * Shows the recognized-token dialog and handles its clicks in order: optional dismiss, the app
 * callback, the click report, then opening a URL for detail clicks.
 */
public class PanelActionHandler {

    public WeakReference<Activity> activityRef;
    public ShareDialogHost dialog;
    public ShareDialogHost.ShareDialogCallback listener;
    public RecognizeTokenModel content;
    public boolean actionTaken;

    public PanelActionHandler(Activity activity, RecognizeTokenModel content, ShareDialogHost dialog) {
        this.dialog = dialog;
        this.content = content;
        activityRef = new WeakReference<>(activity);
        this.listener = new ShareDialogHost.ShareDialogCallback() {
            @Override
            public void onClick(final boolean dismiss, ClickType clickType, RecognizeTokenModel content) {
                ShareConfig config = ShareConfig.InstanceHolder.INSTANCE;
                actionTaken = true;
                if (dismiss) {
                    Activity activity = activityRef.get();
                    // Dismiss only when the activity is alive and not finishing and the dialog is
                    // showing. An exception from the BaseTokenDialog cast or from dismiss is
                    // swallowed.
                    if (activity != null && !activity.isFinishing()) {
                        if (PanelActionHandler.this.dialog != null && PanelActionHandler.this.dialog.isShowing()) {
                            try {
                                ((BaseTokenDialog) PanelActionHandler.this.dialog).dismiss();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }

                // The app callback gets the dialog and content held by this handler, not the
                // content passed to onClick.
                ShareDialogHost currentDialog = PanelActionHandler.this.dialog;
                RecognizeTokenModel currentContent = PanelActionHandler.this.content;
                AppInfo2 appInfo = config.appInfo;
                if (appInfo != null) {
                    appInfo.onAction(currentDialog, clickType, currentContent);
                }

                String jumpUrl = null;

                // Only detail and user-detail clicks yield a jump URL, and both report "submit".
                // Close reports "close" and any other type reports "other".
                if (clickType == ClickType.CLICK_TYPE_DETAIL) {
                    if (PanelActionHandler.this.content != null) {
                        jumpUrl = PanelActionHandler.this.content.getOpenUrl();
                    }
                    ShareUtilsKt.reportRecognizePopupClick(PanelActionHandler.this.content, "submit");
                } else if (clickType == ClickType.CLICK_TYPE_USER_DETAIL) {
                    if (PanelActionHandler.this.content != null && PanelActionHandler.this.content.getShareUserInfo() != null) {
                        jumpUrl = PanelActionHandler.this.content.getShareUserInfo().getSourceOpenUrl();
                    }
                    ShareUtilsKt.reportRecognizePopupClick(PanelActionHandler.this.content, "submit");
                } else if (clickType == ClickType.CLICK_TYPE_CLOSE) {
                    ShareUtilsKt.reportRecognizePopupClick(PanelActionHandler.this.content, "close");
                } else {
                    ShareUtilsKt.reportRecognizePopupClick(PanelActionHandler.this.content, "other");

                }

                // A null or empty URL opens nothing. Opening also needs a live activity and a
                // configured activityHandler.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        ActivityHandler activityHandler = config.activityHandler;
                        if (activityHandler != null) {
                            activityHandler.init(activity, jumpUrl);
                        }
                    }
                }
            }
        };
        // With a null dialog nothing is shown and the listener is never called.
        if (this.dialog != null) {
            this.dialog.showAt(content, this.listener);
        }

    }

}
