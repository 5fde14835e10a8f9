package logging.core;

import android.util.Log;

/**
 * Tagged log lines of the platform settings code.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
