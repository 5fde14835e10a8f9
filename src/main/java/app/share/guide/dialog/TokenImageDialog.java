/*
 * Centered dialog that inflates the image token layout and wires its close icon to dismiss the
 * dialog. Its save-and-share button goes to a listener that only null-checks the dialog, and the
 * button is tinted with the shared button colors. Every view field stays null until onCreate runs,
 * so callers must show the dialog before touching them. Unlike the other token dialogs here, its
 * dismiss adds no reporting.
 */
package app.share.guide.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.panel3.ShareDialogView;
import app.share.dialog.ShareDialogTag;

public class TokenImageDialog extends ShareDialogView implements ShareDialogTag {

    public ImageView closeIcon;
    public Button saveShareButton;

    public ImageView tokenImage;
    public ScrollView longImageContainer;
    public ImageView longImageView;
    public TextView titleView;
    public TextView contentView;

    public TokenImageDialog(Activity context) {
        super(context, R.style.share_sdk_token_dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_sdk_image_token_share_dialog);
        Window window = getWindow();
        // The window spans the full screen width while its height follows the layout content; with
        // CENTER gravity the card sits in the middle of the screen.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new DialogDismissListener(this));
        saveShareButton = findViewById(R.id.to_save_and_share_btn);
        saveShareButton.setOnClickListener(new NoopClickListener(this));

        tokenImage = findViewById(R.id.token_image);
        longImageContainer = findViewById(R.id.token_long_image_container);
        longImageView = findViewById(R.id.token_long_imageview);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.token_content);

        // The cast requires the layout to give the button a GradientDrawable background; any other
        // drawable type throws ClassCastException here.
        int buttonBgColor = ShareUtilsKt.getButtonBgColor();
        ((GradientDrawable) saveShareButton.getBackground()).setColor(buttonBgColor);
        int buttonTextColor = ShareUtilsKt.getButtonTextColor();
        saveShareButton.setTextColor(buttonTextColor);
    }
}
