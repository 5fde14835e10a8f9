/*
 * Entry point for toasts: show posts a ToastRunnable to the main looper, so any thread may call
 * it.
 */
package app.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ToastUtils {

    public static CustomToast currentToast;
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message, int duration) {
        // A null context shows nothing.
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        handler.post(new ToastRunnable(appContext, message, duration, null, 0, 0));
    }
}
