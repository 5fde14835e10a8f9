package app.hybrid.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The named values of one report, in the order they were put. A later put of the same key replaces
 * the earlier value.
 */
public class ReportParams {
    private final JSONObject values = new JSONObject();

    /**
     * Any value may be given; one that is not a JSON type is written as its toString text.
     */
    public ReportParams put(String key, Object value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportParams putInt(String key, int value) {
        return put(key, value);
    }

    /** Puts an object (an engine, a surface, a GL handle...) as its toString text. */
    public ReportParams putObject(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    public JSONObject toJson() {
        return values;
    }
}
