package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A v3 event: a name and its params as a JSON string.
 */
public class SessionEvent extends BaseEvent {
    public String name;
    /**
     * The params, serialized JSON; may be null.
     */
    public String tag;
    /**
     * Whether the event came from the tracker's own auto-tracking rather than the app.
     */
    public boolean isBav;

    public SessionEvent() {
    }

    public SessionEvent(String name, boolean isBav, String params) {
        this.name = name;
        this.isBav = isBav;
        this.tag = params;
        setTime(0L);
    }

    @Override
    public String getType() {
        return "eventv3";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("event", name);
        json.put("is_bav", isBav ? 1 : 0);
        if (tag != null) {
            json.put("params", new JSONObject(tag));
        }
    }

    @Override
    protected void readFields(JSONObject json) {
        name = json.optString("event", null);
        isBav = json.optInt("is_bav") == 1;
        JSONObject params = json.optJSONObject("params");
        tag = params != null ? params.toString() : null;
    }
}
