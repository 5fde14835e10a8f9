package app.push.bridge;

import android.content.Context;

import org.json.JSONObject;

/**
 * Event logging callbacks.
 */
public interface AnalyticsLogger {

    /**
     * Log a V3 event.
     * 
     * @param eventName Event name
     * @param params Event parameters
     */
    void onEventV3(String eventName, JSONObject params);

    /**
     * Log a standard event.
     */
    void onEvent(Context context, String category, String tag,
                 String label, long value, long ext, JSONObject extra);
}
