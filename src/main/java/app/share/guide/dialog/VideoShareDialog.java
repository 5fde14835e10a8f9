/*
 * Centered dialog that guides the user to continue a video share, with a close icon, a title, a
 * content text and a continue button. Callers set the three text fields and shareCallback before
 * it is created. onCreate applies only non-empty texts, so empty ones keep the layout defaults.
 * Its dismiss reports a cancel, a VIDEO dismiss event and a failed channel click unless the
 * controller's saved flag is set, which the continue listener does before dismissing.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.panel3.ShareDialogView;
import app.share.ui.presenter.SaveGuideController;
import app.share.ui.presenter.SaveGuideController.SettingsConfigBuilder;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.dialog.ShareWindowShowable;
import app.share.dialog.ShareWindowShowable.ShareWindowShowableCallback;

public class VideoShareDialog extends ShareDialogView implements ShareWindowShowable {

    public ImageView closeIcon;
    public Button continueButton;
    public TextView titleView;
    public TextView contentView;

    /**
     * Optional overrides for the layout texts, read once in onCreate; null or empty values are
     * ignored.
     */
    public String titleText;
    public String contentText;
    public String buttonText;

    public ShareWindowShowableCallback shareCallback;

    public VideoShareDialog(Activity context) {
        super(context, R.style.share_sdk_token_dialog);
    }

    @Override
    public void dismiss() {
        // The base dismissal runs before reporting, so a failing report cannot keep the dialog
        // open.
        super.dismiss();
        ShareWindowShowableCallback callback = this.shareCallback;
        if (callback != null) {
            // The callback must be a SaveGuideController.SettingsConfigBuilder; otherwise this
            // cast throws ClassCastException.
            SaveGuideController controller = ((SettingsConfigBuilder) callback).controller;
            if (!controller.saved) {
                ShareUtilsKt.reportPopupClick(controller.shareConfig, "go_share", "cancel");
                ShareContent shareContent = ((SettingsConfigBuilder) callback).controller.shareConfig;
                if (shareContent != null && shareContent.getEventCallBack() != null) {
                    ((SettingsConfigBuilder) callback).controller.shareConfig.getEventCallBack().report(TokenType.TOKEN_NORMAL, ViewAction.DISMISS, ContentType.VIDEO, shareContent);
                }
                // Passes the milliseconds since ShareUtilsKt.lastCheckTime; for example, 2,000 ms
                // after that mark it passes 2000.
                ShareUtilsKt.reportChannelClickFailed(2, System.currentTimeMillis() - ShareUtilsKt.lastCheckTime);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses its own video layout, whose view ids differ from those of the token dialogs.
        setContentView(R.layout.share_sdk_video_share_dialog);
        Window window = getWindow();
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        closeIcon = findViewById(R.id.share_close_iv);
        closeIcon.setOnClickListener(new VideoShareCloseListener(this));
        continueButton = findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(new VideoContinueListener(this));
        titleView = findViewById(R.id.share_title_tv);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        contentView = findViewById(R.id.share_content_tv);
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        // The continue button keeps the layout's label unless buttonText is non-empty.
        if (!TextUtils.isEmpty(buttonText)) {
            continueButton.setText(buttonText);
        }

        int buttonBgColor = ShareUtilsKt.getButtonBgColor();
        ((GradientDrawable) continueButton.getBackground()).setColor(buttonBgColor);
        int buttonTextColor = ShareUtilsKt.getButtonTextColor();
        continueButton.setTextColor(buttonTextColor);
    }
}
