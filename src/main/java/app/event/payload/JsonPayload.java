/*
 * Event payload holding a JSONObject that the constructor builds fresh and fills from the argument
 * with ApmUtils.putAllJson.
 */
package app.event.payload;

import app.apm.util.ApmUtils;

import org.json.JSONObject;

public class JsonPayload {
    // copy of the given JSON
    public final JSONObject json;

    public JsonPayload(JSONObject json) {
        JSONObject decode = new JSONObject();
        ApmUtils.putAllJson(decode, json);
        this.json = decode;
    }
}
