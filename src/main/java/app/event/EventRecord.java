package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A v1 custom event: category, tag (name), label, value and extra value.
 */
public class EventRecord extends BaseEvent {
    public String category;
    public String name;
    public String label;
    public String value;
    public String extValue;

    public EventRecord() {
    }

    public EventRecord(String category, String name, String label, String value, String extValue) {
        this.category = category;
        this.name = name;
        this.label = label;
        this.value = value;
        this.extValue = extValue;
        setTime(0L);
    }

    @Override
    public String getType() {
        return "event";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("category", category);
        json.put("tag", name);
        json.put("label", label);
        json.put("value", value);
        json.put("ext_value", extValue);
    }

    @Override
    protected void readFields(JSONObject json) {
        category = json.optString("category", null);
        name = json.optString("tag", null);
        label = json.optString("label", null);
        value = json.optString("value", null);
        extValue = json.optString("ext_value", null);
    }
}
