/*
 * Shows and hides a centered loading dialog for an activity held only through a weak reference, so
 * the manager does not keep the activity alive. showLoading creates one BaseDialog on first use,
 * reuses it afterwards and rebuilds its content on every call. The content shows the message text
 * or, when there is none, just a padded progress bar. dismissLoading closes that same dialog. Both
 * methods return quietly when the activity is gone, and both print and swallow any exception.
 */
package j.t.a.k.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hybrid.monitor.util.CommonUtils;

import com.bytedance.android.pi.R;

import java.lang.ref.WeakReference;

/**
 * loading框
 */

public class LoadingManager implements DialogController {
    /**
     * Text shown with the spinner; null or empty hides the text view.
     */
    public String message;
    /**
     * Null until the first showLoading call, then reused by every later show and dismiss.
     */
    public BaseDialog dialog;
    public WeakReference<Activity> activityRef;
    /**
     * Controls whether back press may close the loading dialog; outside touches never can.
     */
    public boolean cancelable = true;

    public LoadingManager(Activity activity, String message) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        this.message = message;
    }

    /**
     * Leaves message null, so a loading dialog shown through this constructor always takes the
     * no-text layout branch.
     */
    public LoadingManager(Activity activity, String message, boolean cancelable) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        this.message = null;
        this.cancelable = cancelable;
    }

    public void dismissLoading() {
        try {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            // When the activity is finishing, the dialog is left as it is rather than dismissed.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Dialog shownDialog = dialog;
            if (shownDialog != null && shownDialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        try {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();

            // Repeated calls keep the same dialog, so a single dismissLoading closes it however
            // often it was shown.
            if (dialog == null) {
                dialog = new BaseDialog(activity, R.style.byted_loading_dialog_style);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(R.color.byted_transparent);
            }
            // A fresh view is inflated on every call and replaces the previous content.
            View view = LayoutInflater.from(activity).inflate(R.layout.byted_loading_dialog, null);
            if (!TextUtils.isEmpty(message) && view != null) {
                TextView dialogText = (TextView) view.findViewById(R.id.loading_dialog_text);
                if (dialogText != null) {
                    dialogText.setText(message);
                }
            } else if (view != null) {
                TextView dialogText = (TextView) view.findViewById(R.id.loading_dialog_text);
                dialogText.setVisibility(View.GONE);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);

                LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                int margin = CommonUtils.dpToPx(activity, 16.0F);
                pp.setMargins(margin, margin, margin, margin);
                progressBar.setLayoutParams(pp);
            }
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
