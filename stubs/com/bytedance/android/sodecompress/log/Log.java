// Stand-in for the so-decompress library's log (com.bytedance.android.sodecompress.log): its lines
// go to the Android log under the caller's tag.
package com.bytedance.android.sodecompress.log;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
