/*
 * Prepares the save guide. Given a dialog, it casts it to VideoShareDialog and fills its title,
 * tip and button texts from string resources, inserting the share channel's name. It then attaches
 * a SettingsConfigBuilder as the dialog's callback, which gives the dialog back this controller
 * and the share content.
 */
package app.share.ui.presenter;

import android.app.Activity;

import com.bytedance.android.pi.R;

import j.g.x0.a.b.a.d.ShareChannel;
import app.share.dialog.ShareWindowShowable;
import app.share.guide.dialog.VideoShareDialog;
import j.g.x0.a.b.a.model.ShareContent;

import java.lang.ref.WeakReference;

public class SaveGuideController {
    public ShareWindowShowable dialog;
    /**
     * Weak, so the controller does not keep the activity alive.
     */
    public WeakReference<Activity> activityRef;
    public ShareContent shareConfig;
    public boolean saved;
    public ShareWindowShowable.ShareWindowShowableCallback listener;

    public SaveGuideController(Activity activity, ShareContent shareConfig, ShareWindowShowable dialog) {
        this.dialog = dialog;
        this.shareConfig = shareConfig;
        this.activityRef = new WeakReference<>(activity);

        listener = new SettingsConfigBuilder();
        // With no dialog only the callback is created and the texts are skipped.
        if (dialog != null) {
            ShareContent config = this.shareConfig;
            VideoShareDialog view = ((VideoShareDialog) dialog);
            view.titleText = view.context.getString(R.string.share_sdk_video_share_dialog_save_title);
            // Requires a non-null share content; its channel type is turned into the name shown in
            // the tip and the button.
            String shareChannelName = ShareChannel.getShareChannelName(config.getShareChanelType());

            view.contentText = String.format(view.context.getString(R.string.share_sdk_video_share_dialog_save_tips),
                    shareChannelName);
            view.buttonText = String.format(view.context.getString(R.string.share_sdk_video_share_dialog_save_bt),
                    shareChannelName);
            view.shareCallback = listener;
        }
    }

    public class SettingsConfigBuilder implements ShareWindowShowable.ShareWindowShowableCallback {
        // The controller that created this callback
        public final SaveGuideController controller = SaveGuideController.this;
        // The share the guide is for, as the controller held it when this callback was made
        public final ShareContent shareContent = SaveGuideController.this.shareConfig;
    }
}
