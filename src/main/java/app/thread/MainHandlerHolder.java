/*
 * Creates one Handler on the main Looper when the class is loaded and keeps it in a shared static
 * field.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class MainHandlerHolder {
    public static volatile Handler mainHandler;

    static {
        new HashSet<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
