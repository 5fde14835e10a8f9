/*
 * Looks up slash-separated paths in a JSON object parsed once from a UTF-8 stream. If reading or
 * parsing fails, an empty object is used, so every lookup returns the default.
 */
package app.config.provider.impl;

import app.cpu.LynxMiscUtils;
import app.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigReader implements ConfigReader {
    public final JSONObject json;

    public JsonConfigReader(InputStream inputStream) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(LynxMiscUtils.readStream(inputStream, "UTF-8"));
        } catch (IOException | JSONException e) {
            // Use empty json
            jsonObject = new JSONObject();
        }
        this.json = jsonObject;
    }

    @Override
    public String getStringOrDefault(String key, String def) {
        if (key.endsWith("/")) {
            return def;
        }
        // "/a/b" splits into "", "a" and "b". Index 0 is skipped, "a" must be a nested object, and
        // "b" is read as a string. Because the first segment is always skipped, keys are expected
        // to start with "/". A key of "" gives one segment and returns the default.
        String[] keys = key.split("/");
        try {
            JSONObject json = this.json;
            for (int i = 1; i < keys.length; i++) {
                if (i == keys.length - 1) {
                    // Any JSON value type, such as a number, boolean or nested object, is returned
                    // in its toString form.
                    return json.get(keys[i]).toString();
                }
                json = json.getJSONObject(keys[i]);
            }
            return def;
        } catch (JSONException e) {
            return def;
        }
    }

    /**
     * Hashes the JSON text so that ConfigImpl's identity reflects the content without embedding
     * it.
     */
    @Override
    public String toString() {
        return CommonUtils.newBuilderWithText("InputStreamReader{config=")
                .append(this.json.toString().hashCode())
                .append('}').toString();
    }
}
