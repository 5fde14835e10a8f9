/*
 * Wraps JSONObject.put for float, long, nested object and boolean values, catching JSONException
 * and printing its stack trace so callers need no try block.
 */
package app.lifecycle4;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public void putFloat(JSONObject jsonObject, String key, float value) {
        try {
            // JSONObject has no float overload; a NaN or infinite value makes put(double) throw,
            // which is caught here.
            jsonObject.put(key, (double) value);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void putLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void putJson(JSONObject jsonObject, String key, JSONObject jSONObject) {
        try {
            jsonObject.put(key, jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void putBoolean(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}
