package app.settings.convert;

import org.json.JSONArray;
import org.json.JSONException;

import app.settings.impl.StringConverter;

/**
 * Settings converter of JSONArray values.
 */
public class JsonArrayType implements StringConverter<JSONArray> {

    @Override
    public String convert(JSONArray value) {
        return value == null ? null : value.toString();
    }

    @Override
    public JSONArray parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
