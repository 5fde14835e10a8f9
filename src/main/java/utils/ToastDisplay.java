/*
 * Shows a centered StyledToast when run, first canceling the toast ToastPoster last stored, and
 * can recolor its background and text. It reads and writes ToastPoster.currentToast, which
 * ToastPoster keeps consistent by posting each run to the main thread.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import toast.StyledToast;

public final class ToastDisplay implements Runnable {

    public final Context context;
    public final String message;
    public final int duration;
    public final Drawable icon;
    public final int backgroundColor;
    public final int textColor;

    public ToastDisplay(Context context , String message , int duration , Drawable icon, int backgroundColor, int textColor) {

        this.context = context;
        this.message = message;
        this.duration = duration;
        this.icon = icon;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void run() {
        // Canceling the previous toast first keeps at most one of these toasts on screen.
        Toast prevToast = ToastPoster.currentToast;
        if (prevToast != null) {
            prevToast.cancel();
        }
        Context context = this.context;
        StyledToast toast = StyledToast.makeText(context, message, duration);
        // Stored before show so that the next run can cancel this toast.
        ToastPoster.currentToast = toast;
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setIcon(icon);
        // Zero means no override. Nonzero values are color resource ids resolved through getColor,
        // not raw ARGB colors.
        if (backgroundColor != 0) {
            toast.getView().setBackgroundColor(context.getResources().getColor(backgroundColor));
        }
        if (textColor != 0) {
            // The id comes from the layouts StyledToast inflates, and the instanceof check skips a
            // view that is not a TextView.
            View textView = toast.getView().findViewById(com.bytedance.android.pi.R.id.text);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(context.getResources().getColor(textColor));
            }
        }
        toast.show();
    }
}
