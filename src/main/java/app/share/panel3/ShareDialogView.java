package app.share.panel3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Base of the share SDK's dialogs (panel, token, guide and progress dialogs). It keeps the
 * activity that hosts the dialog: subclasses read it as activity (and may replace it, e.g. with
 * the activity of the panel content) and read resources through context.
 */
public class ShareDialogView extends Dialog {

    public Activity activity;
    public Context context;

    public ShareDialogView(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.context = activity;
    }
}
