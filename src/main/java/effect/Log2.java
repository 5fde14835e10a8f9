package effect;

import android.util.Log;

/**
 * Log lines of the GL effect filters, under the caller's tag.
 */
public final class Log2 {
    private Log2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
