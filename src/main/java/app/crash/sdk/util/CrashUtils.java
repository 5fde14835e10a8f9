package app.crash.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the crash reports.
 */
public class CrashUtils {

    /**
     * Puts value under key; a null object or key is ignored, and a value JSON cannot hold is
     * dropped.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
