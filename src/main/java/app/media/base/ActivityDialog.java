/*
 * Dialog tied to the activity it was built with. It does not show once that activity is finishing.
 */
package app.media.base;

import android.app.Activity;
import android.app.Dialog;

public class ActivityDialog extends Dialog {
    public Activity activity;

    public ActivityDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    public void show() {
        if(!activity.isFinishing()) {
            super.show();
        }
    }
}
