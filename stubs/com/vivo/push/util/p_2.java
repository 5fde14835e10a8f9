// Stand-in for the vivo push SDK's logger (not served by any registry; obfuscated name kept as
// the callers use it): a(tag, msg) writes an error line to the Android log.
package com.vivo.push.util;

import android.util.Log;

public class p_2 {
    public static int a(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
