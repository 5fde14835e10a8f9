package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log_data record: free JSON data under a log type.
 */
public class DataEvent extends BaseEvent {
    public String logType;
    /**
     * The data, serialized JSON.
     */
    public String data;

    public DataEvent() {
    }

    public DataEvent(String logType, JSONObject data) {
        this.logType = logType;
        this.data = data != null ? data.toString() : null;
        setTime(0L);
    }

    @Override
    public String getType() {
        return "log_data";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("log_type", logType);
        if (data != null) {
            json.put("data", new JSONObject(data));
        }
    }

    @Override
    protected void readFields(JSONObject json) {
        logType = json.optString("log_type", null);
        JSONObject d = json.optJSONObject("data");
        data = d != null ? d.toString() : null;
    }
}
