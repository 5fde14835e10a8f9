package sytetia;

import android.util.Log;

/**
 * Short log lines of the device-id and ROM checks, written to the system log under one tag.
 */
public class Logger2 {

    public static final String TAG = "SyteTia";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
