package ext.core;

import android.util.Log;

/**
 * Verbose trace of the extension lookups, printed only when enabled.
 */
public final class LogUtils {

    public static boolean enabled = false;

    public static void v() {
        if (enabled) {
            Log.v("ExtensionDispatch", Thread.currentThread().getStackTrace()[3].getMethodName());
        }
    }
}
