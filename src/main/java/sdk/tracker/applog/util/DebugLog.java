package sdk.tracker.applog.util;

import android.util.Log;

import org.json.JSONArray;

/**
 * Debug output of the records the tracker stores, by type; off unless enabled.
 */
public final class DebugLog {
    private static volatile boolean enabled;

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void send(String type, JSONArray records) {
        if (enabled) {
            Log.d("AppLogDebug", type + ": " + records);
        }
    }
}
