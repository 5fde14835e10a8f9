/*
 * Posts toast requests to the main thread from any thread and keeps the toast that ToastDisplay
 * last showed, so each new toast cancels the previous one.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import toast.StyledToast;

public final class ToastPoster {

    public static Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("CI_StaticFieldLeak")
    public static StyledToast currentToast;


    /**
     * A null context is ignored. The application context is passed, so the posted runnable never
     * holds an Activity. Duration 0 is Toast.LENGTH_SHORT, and the zero colors and null icon keep
     * the default style.
     */
    public static void show(Context context,String message){
       if(context!=null){
           Context applicationContext = context.getApplicationContext();
           handler.post(new ToastDisplay(
                           applicationContext,
                           message,
                           0,
                           null,
                           0,
                           0
                   )
           );
       }
    }

}
