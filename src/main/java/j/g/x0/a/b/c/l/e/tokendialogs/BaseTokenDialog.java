/*
 * Builds a centred pop-up that shows a recognized share token's title, action button, optional
 * sharer line and a subclass-chosen cover, and turns taps into calls on the callback. showAt must
 * run first to store the model and callback, because onCreate reads the model to fill the views
 * and then calls loadCoverImage followed by setupCoverClick. Close, detail and user-info taps go
 * to the callback's onAction. A dismiss with no action taken reports a cancel and hands the dialog
 * and model to the controller's UI callback.
 */
package j.g.x0.a.b.c.l.e.tokendialogs;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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
import j.g.x0.a.b.a.bridge.ActivityHandler;
import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.ClickType;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.ShareController;
import share.panel.action.PanelActionHandler;
import app.share.panel3.ShareDialogView;

public abstract class BaseTokenDialog extends ShareDialogView implements ShareDialogHost {
    public ImageView closeIcon;
    /**
     * Every use casts this to PanelActionHandler.PanelActionCallback, so a callback of any other
     * type throws ClassCastException; null turns off all tap and dismiss reporting.
     */
    public ShareDialogHost.ShareDialogCallback listener;
    /**
     * onCreate reads this without a null check, so showAt must set it before the dialog is shown.
     */
    public RecognizeTokenModel shareInfo;
    public TextView titleView;
    public Button tokenButton;

    /**
     * Resolved inside onCreate, so a subclass may base the choice on fields that showAt sets.
     */
    public abstract int getLayoutId();

    public abstract void loadCoverImage();

    /**
     * Runs right after loadCoverImage, so it can use views that method looked up.
     */
    public abstract void setupCoverClick();

    public BaseTokenDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override // app.share.dialog.ShareDialogHost
    public void showAt(RecognizeTokenModel recognizeTokenModel, ShareDialogHost.ShareDialogCallback shareDialogCallback) {
        this.shareInfo = recognizeTokenModel;
        this.listener = shareDialogCallback;
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
        // The callback is consulted only after the window has closed; with no callback, dismissing
        // just closes the dialog.
        ShareDialogHost.ShareDialogCallback shareDialogCallback = this.listener;
        if (shareDialogCallback != null) {
            PanelActionHandler.PanelActionCallback panelActionCallback = (PanelActionHandler.PanelActionCallback) shareDialogCallback;
            PanelActionHandler panelActionHandler = panelActionCallback.handler;
            RecognizeTokenModel recognizeTokenModel = panelActionHandler.content;
            // report a cancel only when the popup closes without any action taken
            if (recognizeTokenModel != null && !panelActionHandler.actionTaken) {
                ShareUtilsKt.reportRecognizePopupClick(recognizeTokenModel, "cancel");
                ShareController shareController = ShareController.Holder.instance;
                // Re-reads the same handler as above, so the dialog and content passed on are the
                // handler's own values, not this dialog's fields.
                PanelActionHandler outerHandler = panelActionCallback.handler;
                ShareDialogHost shareDialogHost = outerHandler.dialog;
                RecognizeTokenModel recognizeTokenModel2 = outerHandler.content;
                ActivityHandler activityHandler = shareController.uiCallback;
                // With no UI callback on the controller, the cancel is still reported but nothing
                // is dispatched.
                if (activityHandler != null) {
                    activityHandler.dispatch(shareDialogHost, recognizeTokenModel2);
                }
            }
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());
        // Taps outside the window leave it open.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Full width, height fitted to the content, centred in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        this.titleView = (TextView) findViewById(R.id.title);
        this.closeIcon = (ImageView) findViewById(R.id.close_icon);
        this.tokenButton = (Button) findViewById(R.id.token_btn);
        // A null or empty button text keeps the label from the layout.
        if (!TextUtils.isEmpty(this.shareInfo.getButtonText())) {
            this.tokenButton.setText(this.shareInfo.getButtonText());
        }
        this.titleView.setText(this.shareInfo.getTitle());
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (BaseTokenDialog.this.listener != null) {
                    ((PanelActionHandler.PanelActionCallback) BaseTokenDialog.this.listener).onAction(true, ClickType.CLICK_TYPE_CLOSE, BaseTokenDialog.this.shareInfo);
                }
            }
        });
        this.tokenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseTokenDialog.this.onDetailClick();
            }
        });
        // The button background must be a GradientDrawable in every layout or this cast throws;
        // recolouring it keeps the layout's shape.
        int buttonBgColor = ShareUtilsKt.getButtonBgColor();
        ((GradientDrawable) this.tokenButton.getBackground()).setColor(buttonBgColor);
        int buttonTextColor = ShareUtilsKt.getButtonTextColor();
        this.tokenButton.setTextColor(buttonTextColor);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseTokenDialog.this.onDetailClick();
            }
        });
        TextView textView = (TextView) findViewById(R.id.share_user_info);
        View findViewById = findViewById(R.id.share_user_info_layout);
        // With no user info or an empty name, the whole sharer row is hidden. Otherwise the text
        // gets a fixed prefix followed by the name, and tapping the row reports a user-detail
        // click.
        if (this.shareInfo.getShareUserInfo() == null || TextUtils.isEmpty(this.shareInfo.getShareUserInfo().getName())) {
            ShareUtilsKt.setVisibilityIfChanged(findViewById, View.GONE);
        } else {
            ShareUtilsKt.setVisibilityIfChanged(textView, View.VISIBLE);
            textView.setText("此分享来自" + this.shareInfo.getShareUserInfo().getName());
            findViewById.setOnClickListener(new UserInfoClickListener(this));
        }
        // Must come before setupCoverClick, because subclasses look up their cover view here and
        // skip the listener while that view is still null.
        loadCoverImage();
        setupCoverClick();
    }

    /**
     * Used by the title, the button and the subclass cover views; does nothing when no callback
     * was given.
     */
    public void onDetailClick() {
        ShareDialogHost.ShareDialogCallback shareDialogCallback = this.listener;
        if (shareDialogCallback != null) {
            ((PanelActionHandler.PanelActionCallback) shareDialogCallback).onAction(true, ClickType.CLICK_TYPE_DETAIL, this.shareInfo);
        }
    }
}
