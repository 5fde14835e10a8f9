/*
 * Holds a main-thread Handler and the StyledToast that ToastShower last showed, which ToastShower
 * cancels before showing the next one.
 */
package utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import toast.StyledToast;

public final class ToastHolder {

    public static Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("CI_StaticFieldLeak")
    public static StyledToast currentToast;


}
