package lib.monitor.apm.sdk.core.network.log;

import android.util.Log;

/**
 * Writes the SDK monitor's messages to logcat, debug and error levels.
 */
public class DefaultLogDelegate {

    public void d(String tag, String message) {
        Log.d(tag, message == null ? "" : message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message == null ? "" : message);
    }

    public static class Holder {
        public static final DefaultLogDelegate INSTANCE = new DefaultLogDelegate();
    }
}
