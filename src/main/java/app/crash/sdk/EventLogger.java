package app.crash.sdk;

import android.util.Log;

/**
 * The crash SDK's own trail of what it decided (strategies, drops), in the Android log.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String event, String message) {
        Log.i("npth", event + " " + message);
    }
}
