/*
 * A centered dialog that invites the user to save and share. Its title, message and
 * continue-button texts come from fields filled in before it is shown, normally by
 * ShareGuideController. onCreate inflates the layout, wires the close icon to
 * ShareDialogCloseListener and the button to GuideSubmitClick, then applies the texts and the
 * configured button colors. dismiss reaches the controller through shareListener. Unless
 * GuideSubmitClick has already set the controller's submitted flag, dismiss treats the dismissal
 * as a cancel: it logs it, notifies the share content's event callback with DISMISS and reports
 * how long the dialog was up.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.dialog.ShareSheetView;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.panel3.ShareDialogView;
import app.share.ui.presenter.ShareGuideController;
import app.share.ui.presenter.ShareGuideController.SettingsClientBuilder;

public class GuideDialog extends ShareDialogView implements ShareSheetView {
    public ImageView closeImageView;
    public Button continueButton;
    public TextView titleView;
    public TextView contentView;

    /**
     * These are read only in onCreate, so they must be set before the dialog is first shown; a
     * null or empty value keeps the layout's own text.
     */
    public String titleText;
    public String contentText;
    public String buttonText;
    public ShareSheetView.ShareSheetViewCallback shareListener;

    public GuideDialog(Activity context) {
        super(context, R.style.share_sdk_token_dialog);
    }

    @Override public void dismiss() {
        super.dismiss();
        if (shareListener != null) {
            // The cast requires the listener to be a ShareGuideController.SettingsClientBuilder,
            // which is the only route to the controller here.
            ShareGuideController controller = ((SettingsClientBuilder) shareListener).controller;
            if (!controller.submitted) {
                ShareUtilsKt.logShareEvent(controller.shareConfig, "lead_share", "cancel");
                ShareContent shareConfig = controller.shareConfig;
                if (shareConfig != null && shareConfig.getEventCallBack() != null) {
                    controller.shareConfig.getEventCallBack()
                            .onEvent(TokenType.TOKEN_GUIDE, ViewAction.DISMISS, ContentType.VIDEO,
                                    controller.shareConfig);
                }
                // Reports the milliseconds elapsed since ShareUtilsKt.dialogShowTime, which must
                // have been recorded when the dialog appeared.
                ShareUtilsKt.reportDialogDuration(2,
                        System.currentTimeMillis() - ShareUtilsKt.dialogShowTime);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_video_share_dialog);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        closeImageView = findViewById(R.id.share_close_iv);
        closeImageView.setOnClickListener(new ShareDialogCloseListener(this));
        continueButton = findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(new GuideSubmitClick(this));

        titleView = findViewById(R.id.share_title_tv);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        contentView = findViewById(R.id.share_content_tv);
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            continueButton.setText(buttonText);
        }
        int buttonBgColor = ShareUtilsKt.getButtonBgColor();
        // The cast requires the button background in the layout to be a GradientDrawable;
        // recoloring it keeps its shape.
        GradientDrawable bg = (GradientDrawable) continueButton.getBackground();
        //noinspection ConstantConditions
        bg.setColor(buttonBgColor);
        int buttonTextColor = ShareUtilsKt.getButtonTextColor();
        continueButton.setTextColor(buttonTextColor);
    }
}
