/*
 * A dialog that shows download progress in a DownloadProgressView. Whether the back key and
 * touches outside close it comes from ShareController config, defaulting to true and false
 * respectively.
 */
package app.share.ui.progress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bytedance.android.pi.R;
import com.bytedance.ug.sdk.share.impl.ui.view.DownloadProgressView;

import app.share.ShareController;
import app.share.dialog.ShareDialog;
import app.share.panel3.ShareDialogView;

public class DownloadProgressDialog extends ShareDialogView implements ShareDialog {

    public int progress;
    public DownloadProgressView progressView;

    public DownloadProgressDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
        final ShareController shareController = ShareController.Holder.instance;
        // The casts require these config values to be Booleans.
        setCancelable((Boolean) shareController
                .getConfigValue("enable_download_dialog_cancel", true));
        setCanceledOnTouchOutside((Boolean) shareController
                .getConfigValue("enable_download_dialog_cancel_touch_outside", false));
    }

    @Override
    public void setPosition(int position) {
        if (progress != position) {
            progress = position;
        }

        // progressView exists only after onCreate, so while the dialog is hidden the value is just
        // stored, and onCreate applies it when the dialog is built.
        if (isShowing()) {
            progressView.setProgress(progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View progressLayout =
                View.inflate(getContext(), R.layout.share_sdk_download_progress_dlg, null);
        progressView = progressLayout.findViewById(R.id.share_download_pv);

        progressView.setProgress(progress);

        setContentView(progressLayout);
    }
}
