/*
 * Dialog base that keeps its owning activity and refuses to show once that activity is finishing.
 */
package j.t.a.k.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    public Activity activity;

    public BaseDialog(Activity activity, int resId) {
        super(activity, resId);
        this.activity = activity;
    }

    @Override
    public void show() {
        // Requires a non-null activity; a null one makes this check throw.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
