// Stand-in for the RTC SDK's logger (com.ss.bytertc, not served by any registry): writes to the
// Android log.
package com.ss.bytertc.engine.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
