/*
 * Runnable that shows a centered StyledToast with an optional icon and color overrides. It cancels
 * the toast stored in ToastHolder first and stores the new one there. It matches ToastDisplay but
 * shares state with ToastHolder, not ToastPoster, so toasts from the two paths never cancel each
 * other.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import toast.StyledToast;

public final class ToastShower implements Runnable {

    public final Context context;
    public final String message;
    public final int duration;
    public final Drawable icon;
    public final int backgroundColor;
    public final int textColor;

    public ToastShower(Context context , String message , int duration, Drawable icon, int backgroundColor, int textColor) {
        // The context is used as given and is never null-checked, so the caller decides whether it
        // is an Activity or the application context.
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.icon = icon;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }
    @Override
    public void run() {
        Toast currentToast = ToastHolder.currentToast;
        if (currentToast != null) {
            currentToast.cancel();
        }

        // Building a toast needs a Looper thread, such as the one behind ToastHolder.handler.
        // setIcon must come after makeText because it needs that layout's icon view.
        StyledToast toast = StyledToast.makeText( context , message , duration);
        ToastHolder.currentToast = toast;
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setIcon(icon);
        // Colors are resource ids, and 0 keeps the inflated default; for example, textColor 0
        // leaves the text color as the layout set it.
        if (backgroundColor != 0) {
            toast.getView().setBackgroundColor(context.getResources().getColor(backgroundColor));
        }
        if (textColor != 0) {
            View textView = toast.getView().findViewById(com.bytedance.android.pi.R.id.text);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(context.getResources().getColor(textColor));
            }
        }
        toast.show();
    }
}
