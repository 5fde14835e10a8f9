/*
 * Template for JSON events: toJson creates an empty object, has the subclass fill it through
 * fillJson, then returns it.
 */
package app.hybrid.monitor.event;

import org.json.JSONObject;

public abstract class JsonEventBuilder {
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        fillJson(json);
        return json;
    }

    public abstract void fillJson(JSONObject json);
}
