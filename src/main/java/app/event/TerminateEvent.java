package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A terminate (session end) record: how long the session was active and when it stopped.
 */
public class TerminateEvent extends BaseEvent {
    /**
     * Active time of the session, in milliseconds.
     */
    public long duration;
    /**
     * When the session was last active, in wall-clock milliseconds.
     */
    public long stopTime;

    @Override
    public String getType() {
        return "terminate";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("duration", duration / 1000L);
        json.put("stop_timestamp", stopTime / 1000L);
    }

    @Override
    protected void readFields(JSONObject json) {
        duration = json.optLong("duration") * 1000L;
        stopTime = json.optLong("stop_timestamp") * 1000L;
    }
}
