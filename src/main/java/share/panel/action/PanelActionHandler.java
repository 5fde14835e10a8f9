/*
 * Shows a token-recognition dialog for a RecognizeTokenModel and handles its clicks. The
 * constructor creates a PanelActionCallback and shows the dialog with it. Each click then marks
 * actionTaken, may dismiss the dialog, forwards the click to the controller's uiCallback, reports
 * it, and opens a URL chosen by click type.
 */
package share.panel.action;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.ClickType;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.ShareController;
import app.ug.share.sdk.core.api.bridge.OpenUrlHandler;
import j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog;

public class PanelActionHandler {

    public WeakReference<Activity> activityRef;
    public ShareDialogHost dialog;
    public ShareDialogHost.ShareDialogCallback listener;
    public RecognizeTokenModel content;
    /**
     * Set to true by the first click the callback handles; the code here never sets it back to
     * false.
     */
    public boolean actionTaken;

    public PanelActionHandler(Activity activity, RecognizeTokenModel content, ShareDialogHost dialog) {
        this.dialog = dialog;
        this.content = content;
        activityRef = new WeakReference<>(activity);
        this.listener = new PanelActionCallback(this);
        // With a null dialog nothing is shown.
        if (this.dialog != null) {
            this.dialog.showAt(content, this.listener);
        }

    }

    /**
     * The callback the token dialog is shown with; the dialog hands each click to onAction.
     */
    public static class PanelActionCallback implements ShareDialogHost.ShareDialogCallback {
        public final PanelActionHandler handler;

        public PanelActionCallback(PanelActionHandler handler) {
            this.handler = handler;
        }

        /**
         * dismiss decides only whether the dialog closes; forwarding, reporting and URL handling
         * run either way.
         */
        public void onAction(final boolean dismiss, ClickType clickType, RecognizeTokenModel content) {
            ShareController config = ShareController.Holder.INSTANCE;
            handler.actionTaken = true;
            if (dismiss) {
                Activity activity = handler.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (handler.dialog != null && handler.dialog.isShowing()) {
                        // The cast assumes the host is a BaseTokenDialog; a failed cast or a
                        // dismiss error is caught and ignored, so the click is still handled.
                        try {
                            ((BaseTokenDialog) handler.dialog).dismiss();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            // Forwards the handler's dialog and content to uiCallback, after any dismissal.
            ShareDialogHost currentDialog = handler.dialog;
            RecognizeTokenModel currentContent = handler.content;
            ActivityHandler uiCallback = config.uiCallback;
            if (uiCallback != null) {
                uiCallback.onAction(currentDialog, clickType, currentContent);
            }

            String jumpUrl = null;

            // Detail opens the token's own URL and user-detail opens the sharer's source URL, and
            // both are reported as submit. Close and any other type report close or other and
            // leave jumpUrl null, so nothing opens.
            if (clickType == ClickType.CLICK_TYPE_DETAIL) {
                if (handler.content != null) {
                    jumpUrl = handler.content.getOpenUrl();
                }
                ShareUtilsKt.reportRecognizePopupClick(handler.content, "submit");
            } else if (clickType == ClickType.CLICK_TYPE_USER_DETAIL) {
                if (handler.content != null && handler.content.getShareUserInfo() != null) {
                    jumpUrl = handler.content.getShareUserInfo().getSourceOpenUrl();
                }
                ShareUtilsKt.reportRecognizePopupClick(handler.content, "submit");
            } else if (clickType == ClickType.CLICK_TYPE_CLOSE) {
                ShareUtilsKt.reportRecognizePopupClick(handler.content, "close");
            } else {
                ShareUtilsKt.reportRecognizePopupClick(handler.content, "other");

            }

            // A null or empty URL opens nothing. Opening also needs a live activity and a
            // configured openUrlHandler.
            if (!TextUtils.isEmpty(jumpUrl)) {
                Activity activity = handler.activityRef.get();
                if (activity != null) {
                    OpenUrlHandler openUrlHandler = config.openUrlHandler;
                    if (openUrlHandler != null) {
                        openUrlHandler.openUrl(activity, jumpUrl);
                    }
                }
            }
        }
    }

}
