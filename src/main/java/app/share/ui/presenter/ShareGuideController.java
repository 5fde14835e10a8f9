/*
 * Prepares the share guide. It casts the dialog to GuideDialog, fills its title, tip and
 * save-and-share button texts, and sets a SettingsClientBuilder as its shareListener. GuideDialog
 * and GuideSubmitClick cast that listener back to reach this controller's share content, activity,
 * dialog and submitted flag.
 */
package app.share.ui.presenter;

import android.app.Activity;

import com.bytedance.android.pi.R;

import j.g.x0.a.b.a.d.ShareChannel;
import app.share.dialog.ShareSheetView;
import app.share.guide.dialog.GuideDialog;
import j.g.x0.a.b.a.model.ShareContent;

import java.lang.ref.WeakReference;

public class ShareGuideController {
    public ShareSheetView dialog;
    /**
     * Set by GuideSubmitClick and read by GuideDialog.dismiss to tell a submit from a cancel.
     */
    public boolean submitted;
    public ShareSheetView.ShareSheetViewCallback listener;
    public WeakReference<Activity> activityRef;
    public ShareContent shareConfig;

    public ShareGuideController(Activity activity, ShareContent shareConfig, ShareSheetView dialog) {
        this.dialog = dialog;
        this.shareConfig = shareConfig;
        this.activityRef = new WeakReference<>(activity);

        listener = new SettingsClientBuilder();
        if (dialog != null) {
            ShareContent config = this.shareConfig;
            GuideDialog view = ((GuideDialog) dialog);
            view.titleText = view.context.getString(R.string.share_sdk_video_share_dialog_title);
            String shareChannelName = ShareChannel.getShareChannelName(config.getShareChanelType());
            // The channel name is passed twice, filling two placeholders in the tip string.
            view.contentText = String.format(view.context.getString(R.string.share_sdk_video_share_dialog_tips),
                    shareChannelName, shareChannelName);
            view.buttonText = view.context.getString(R.string.share_sdk_save_and_share);
            view.shareListener = listener;
        }
    }

    public class SettingsClientBuilder implements ShareSheetView.ShareSheetViewCallback {
        // The controller that created this callback
        public final ShareGuideController controller = ShareGuideController.this;
    }
}
