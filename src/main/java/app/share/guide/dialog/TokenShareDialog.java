/*
 * Centered dialog that shows a share token's title, content and tips, with a close icon and a copy
 * button, for use with an image sharing presenter. Callers set tokenData, shareCallback and
 * imageUris before the dialog is created. onCreate reads tokenData once, and the copy listener
 * reads the other two on click. On dismiss it checks the presenter's enabled flag, which the copy
 * listener sets first, so only dismissals without a copy report a cancel, a dismiss event and a
 * failed channel click.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.panel3.ShareDialogView;
import j.g.x0.a.b.c.l.imagesharing.ImageSharePresenter;
import j.g.x0.a.b.c.l.imagesharing.ImageSharePresenter.SettingsClientBuilder;
import app.share.item.ContentType;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareTokenConfig;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.dialog.ShareSheetShowable;
import app.share.dialog.ShareSheetShowable.ShareSheetShowableCallback;

import java.util.ArrayList;

public class TokenShareDialog extends ShareDialogView implements ShareSheetShowable {

    public ImageView closeIcon;
    public Button copyButton;
    public TextView titleView;
    public TextView contentView;
    public TextView tipsView;

    /**
     * Read only in onCreate; changing it afterwards does not update the views.
     */
    public ShareTokenConfig tokenData;
    public ShareSheetShowableCallback shareCallback;
    /**
     * Image URIs that the copy listener passes to the channel share after copying the token.
     */
    public ArrayList<Uri> imageUris;

    public TokenShareDialog(Activity context) {
        super(context, R.style.share_sdk_token_dialog);
    }

    @Override
    public void dismiss() {
        // The base dismissal runs before any reporting, so a failing report does not keep the
        // dialog on screen.
        super.dismiss();
        ShareSheetShowableCallback callback = this.shareCallback;
        if (callback != null) {
            // The callback must be a SettingsClientBuilder; other callback types throw
            // ClassCastException here.
            ImageSharePresenter imagePresenter = ((SettingsClientBuilder) callback).presenter;
            if (!imagePresenter.enabled) {
                ShareUtilsKt.reportPopupClick(imagePresenter.shareSdk, "go_share", "cancel");
                ShareContent shareContent = ((SettingsClientBuilder) callback).presenter.shareSdk;
                if (shareContent != null && shareContent.getEventCallBack() != null) {
                    ((SettingsClientBuilder) callback).presenter.shareSdk.getEventCallBack().report(TokenType.TOKEN_NORMAL, ViewAction.DISMISS, ContentType.TEXT_SYS_OPT, shareContent);
                }
                // The second argument is the milliseconds since ShareUtilsKt.lastCheckTime; for
                // example, a lastCheckTime 1,500 ms ago passes 1500.
                ShareUtilsKt.reportChannelClickFailed(2, System.currentTimeMillis() - ShareUtilsKt.lastCheckTime);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_sdk_token_share_dialog);
        Window window = getWindow();
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        titleView = findViewById(R.id.title);
        closeIcon = findViewById(R.id.close_icon);
        contentView = findViewById(R.id.token_content);
        copyButton = findViewById(R.id.to_copy_btn);
        tipsView = findViewById(R.id.tips);

        // Without tokenData the layout's default texts remain and the tips view stays visible.
        if (this.tokenData != null) {
            if (!TextUtils.isEmpty(this.tokenData.title)) {
                titleView.setText(this.tokenData.title);
            }

            if (!TextUtils.isEmpty(this.tokenData.content)) {
                contentView.setText(this.tokenData.content);
                // No extra spacing is added in pixels, and the line height is scaled by 1.1.
                contentView.setLineSpacing(0.0f, 1.1f);
            }

            if (TextUtils.isEmpty(this.tokenData.tips)) {
                // INVISIBLE keeps the tips view's space in the layout, so the card height does not
                // change when there are no tips.
                ShareUtilsKt.setVisibilityIfChanged(tipsView, View.INVISIBLE);
            } else {
                tipsView.setText(this.tokenData.tips);
            }
        }

        closeIcon.setOnClickListener(new TokenShareCloseListener(this));
        copyButton.setOnClickListener(new TokenShareCopyListener(this));

        int buttonBgColor = ShareUtilsKt.getButtonBgColor();
        ((GradientDrawable) copyButton.getBackground()).setColor(buttonBgColor);
        int buttonTextColor = ShareUtilsKt.getButtonTextColor();
        copyButton.setTextColor(buttonTextColor);
    }
}
