package download.log;

import android.util.Log;

/**
 * Debug logging switches of the download engine. They follow the platform's log level for the
 * "Downloader" tag (e.g. {@code adb shell setprop log.tag.Downloader VERBOSE}), so release builds
 * skip the formatting the engine only does for its debug output.
 */
public final class DebugLog {
    public static final String TAG = "Downloader";

    /**
     * Level set by the engine's log-level call (android.util.Log levels); output at this level and
     * above is on even when the platform level for the tag is higher.
     */
    public static volatile int logLevel = Log.INFO;

    private DebugLog() {
    }

    /** Whether debug output of the engine is on. */
    public static boolean isDebug() {
        return logLevel <= Log.DEBUG || Log.isLoggable(TAG, Log.DEBUG);
    }

    /** Whether verbose (per-callback) output of the engine is on. */
    public static boolean isEnabled() {
        return logLevel <= Log.VERBOSE || Log.isLoggable(TAG, Log.VERBOSE);
    }

    /** Logs the calling method (class.method:line) when debug output is on. */
    public static void trace() {
        if (!isDebug()) {
            return;
        }
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] trace, [2] the caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
