package sytetia;

import android.util.Log;

/**
 * Short log lines of the device-id and ROM checks, written to the system log under one tag.
 */
public class Logger2 {

    public static final String TAG = "SyteTia";

    /**
     * Set by the host to ask for extra debug output; callers check it before building costly
     * messages.
     */
    public static volatile boolean debugEnabled;

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t == null ? null : t.getMessage()), t);
    }

    /**
     * Where failures with their cause are written; the system log unless replaced.
     */
    public static volatile Sink logger = new Sink();

    public static class Sink {
        public void log(String msg, Throwable t) {
            Log.w(TAG, String.valueOf(msg), t);
        }
    }
}
