package app.log.format.basic.json;

import app.log.format.Formatter2;
import app.log.format.LogParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pretty-prints a JSON object or array string with an indent of 4 spaces.
 */
public class JsonFormatter implements Formatter2 {

    private static final int JSON_INDENT = 4;

    @Override
    public String format(Object object) {
        String json = (String) object;
        if (json == null) {
            throw new LogParseException("JSON should not be null");
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            throw new LogParseException("Parse JSON error. JSON string:" + json, e);
        }
        throw new LogParseException("JSON should start with { or [, but found " + json);
    }
}
