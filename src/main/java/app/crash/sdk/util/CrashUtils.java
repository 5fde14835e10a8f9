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

    /**
     * The string at a path of nested keys ("a", "b" reads key b inside object a), or null when the
     * object is null, a step is not an object or the last key is absent.
     */
    public static String getString(JSONObject json, String... keys) {
        JSONObject inner = getParent(json, keys);
        if (inner == null || !inner.has(keys[keys.length - 1])) {
            return null;
        }
        return inner.optString(keys[keys.length - 1]);
    }

    /**
     * The int at a path of nested keys, or defaultValue when it can't be read.
     */
    public static int getInt(JSONObject json, int defaultValue, String... keys) {
        JSONObject inner = getParent(json, keys);
        if (inner == null) {
            return defaultValue;
        }
        return inner.optInt(keys[keys.length - 1], defaultValue);
    }

    /**
     * The object that holds the last key of the path, or null.
     */
    private static JSONObject getParent(JSONObject json, String... keys) {
        if (json == null || keys == null || keys.length == 0) {
            return null;
        }
        for (int i = 0; i < keys.length - 1; i++) {
            json = json.optJSONObject(keys[i]);
            if (json == null) {
                return null;
            }
        }
        return json;
    }
}
