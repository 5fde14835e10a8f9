/*
 * Shows and hides one ProgressDialog for an activity, styled with its own layout: a transparent
 * window, a rounded background, a RotateLoadingDrawable spinner and the loading tip text. The
 * dialog is created once and reused. dismissLoading and isLoadingShowing also work before any
 * dialog exists.
 */
package app.share.ui.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.dialog.ShareTag;
import app.share.util2.Logger2;

public class LoadingDialogController implements ShareTag {

    public Activity activity;
    public ProgressDialog progressDialog;
    public TextView loadingText;

    public LoadingDialogController(Activity activity) {
        this.activity = activity;
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showLoading() {
        // Without an activity there is nothing to attach to, so any old dialog is dropped and
        // nothing is shown.
        if (this.activity == null) {
            this.progressDialog = null;
            return;
        }
        //loading已经显示出来
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            return;
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
        }

        // The back key can cancel the loading but touches outside cannot; both settings are
        // reapplied on every call.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        try {
            // show must come first: it runs the ProgressDialog's own setup, which installs its
            // default content, and the layout set afterwards replaces that content.
            this.progressDialog.show();
            this.progressDialog.setContentView(R.layout.share_sdk_ss_progress_dialog);
            this.progressDialog.getWindow()
                    .setBackgroundDrawable(
                            this.activity.getResources().getDrawable(R.drawable.share_sdk_transparent));

            Resources res = this.activity.getResources();

            View containerLayout = this.progressDialog.findViewById(R.id.container);
            ProgressBar progressBar =
                    (ProgressBar) this.progressDialog.findViewById(R.id.progress);

            loadingText = (TextView) this.progressDialog.findViewById(R.id.loading);
            ShareUtilsKt.setBackgroundKeepPadding(containerLayout,
                    res.getDrawable(R.drawable.share_sdk_bg_ss_progress_dialog));

            progressBar.setIndeterminateDrawable(
                    new RotateLoadingDrawable(res.getDrawable(R.drawable.share_sdk_icon_loading)));
            loadingText.setTextColor(res.getColor(R.color.share_sdk_loading_text));
            loadingText.setText(R.string.share_sdk_token_loading_tips);
        } catch (Exception e) {
            Logger2.logError("Logger", e.toString());
            return;
        }
    }
}
