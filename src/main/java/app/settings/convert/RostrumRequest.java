package app.settings.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.settings.impl.StringConverter;

/**
 * Settings converter of JSONObject values.
 */
public class RostrumRequest implements StringConverter<JSONObject> {

    @Override
    public String convert(JSONObject value) {
        return value == null ? null : value.toString();
    }

    @Override
    public JSONObject parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
