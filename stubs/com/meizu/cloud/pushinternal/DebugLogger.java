// Stand-in for the Meizu push SDK's logger (not served by any registry): writes to the Android
// log; switchDebug records whether the SDK's debug output is wanted (errors are always written).
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {
    public static volatile boolean debug;

    public static void switchDebug(boolean enabled) {
        debug = enabled;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
