package app.crash.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the JSON data of a crash or exception report.
 */
public final class CrashInfoBuilder {
    /**
     * Puts value under data[outerKey][innerKey], creating the inner object when it is missing.
     */
    public static void putNested(JSONObject data, String outerKey, String innerKey, Object value) {
        if (data == null) {
            return;
        }
        try {
            JSONObject inner = data.optJSONObject(outerKey);
            if (inner == null) {
                inner = new JSONObject();
                data.put(outerKey, inner);
            }
            inner.put(innerKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
