// Stand-in for the maker's RTC engine (com.bytedance.realx, not served by any registry): its log,
// written to the Android log.
package com.bytedance.realx.base;

import android.util.Log;

public final class RXLogging {
    private RXLogging() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
