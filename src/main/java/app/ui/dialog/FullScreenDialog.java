/*
 * Dialog that stretches its window to the full screen size and keeps failures in show and dismiss
 * from reaching the caller. onCreate may style the navigation bar, then sizes the window through
 * adjustWindowToScreen and sets touch-outside cancellation from isDismissible. Subclasses change
 * this behaviour by overriding isImmersiveEnabled and isDismissible. show does nothing while the
 * owning Activity is finishing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.log.PiLog;
import com.gyf.immersionbar.ImmersionBar;

public class FullScreenDialog extends Dialog {
    public Context mContext;

    public FullScreenDialog(Context context, int style) {
        super(context, style);
        mContext = context;
    }

    /**
     * The context the dialog was created with, usually the host Activity.
     */
    public Context getOwnerContext() {
        return mContext;
    }

    /**
     * 将窗口尺寸设置为屏幕的真实分辨率
     */
    public void adjustWindowToScreen() {

        DisplayMetrics displayMetrics;
        // For an Activity, the real metrics give the full display size without subtracting system
        // decorations; an application context only gives the display metrics from its resources,
        // which can be smaller.
        if (mContext instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        } else {
            displayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        }

        Window dialogWindow = getWindow();
        // getWindow can return null, in which case the window is neither recoloured nor resized.
        if (dialogWindow != null) {
            if (mContext instanceof Activity) {
                // Copies the Activity's status bar colour so that showing the full-screen dialog
                // keeps the same status bar colour.
                dialogWindow.setStatusBarColor(((Activity) mContext).getWindow().getStatusBarColor());
            }
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // Any Throwable is logged and swallowed, so a failing dismiss never reaches the caller.
        try {
            super.dismiss();
        } catch (Throwable e) {
            PiLog.e("PiFullDialog", "try to dismiss dialog", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The immersive styling needs an Activity because applyNavigationBar casts mContext to
        // one.
        if (mContext instanceof Activity && isImmersiveEnabled()) {
            applyNavigationBar();
        }

        adjustWindowToScreen();

        // A dialog that is not dismissible stays open when the area around its content is
        // touched; subclasses decide through isDismissible.
        setCanceledOnTouchOutside(isDismissible());
    }

    @Override
    public void show() {
        // A finishing Activity makes show log a warning and return early; any context that is not
        // an Activity always goes on to super.show.
        boolean invalid = mContext instanceof Activity && ((Activity) mContext).isFinishing();
        if (invalid) {
            PiLog.w("PiFullDialog", "want to show/dismiss dialog, but the attach dialog is finishing or was destroyed");
        }
        if (invalid) {
            return;
        }

        // Exceptions from showing are logged rather than thrown; unlike dismiss, Errors still
        // propagate.
        try {
            super.show();
        } catch (Exception e) {
            PiLog.e("PiFullDialog", "try to show dialog", e);
        }
    }

    /**
     * False by default; a subclass returns true to get the white navigation bar in onCreate.
     */
    public boolean isImmersiveEnabled() {
        return false;
    }

    /**
     * Whether a touch outside the content closes the dialog; true unless a subclass says not.
     */
    public boolean isDismissible() {
        return true;
    }

    public void applyNavigationBar() {
        ImmersionBar.with((Activity)mContext, this).navigationBarColor(R.color.white).init();

    }
}
