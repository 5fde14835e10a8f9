// Stand-in for the logging of the maker's audio engine base library (not served by any registry):
// its messages go to the Android log under their tags.
package com.bytedance.bae.base;

import android.util.Log;

public final class BaeLogging {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
