package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A launch (session start) record.
 */
public class LaunchEvent extends BaseEvent {
    /**
     * The session this launch opened.
     */
    public String launchLabel;

    @Override
    public String getType() {
        return "launch";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("launch_id", launchLabel);
    }

    @Override
    protected void readFields(JSONObject json) {
        launchLabel = json.optString("launch_id", null);
    }
}
