package report;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Named values of one report, in the order they were put.
 */
public class ReportParams {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public ReportParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * JSON values and collections are kept as JSON; any other object is written as its toString.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            Object wrapped = JSONObject.wrap(value);
            try {
                json.put(entry.getKey(), wrapped != null ? wrapped : String.valueOf(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
