package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the events the tracker stores and sends; EventLogger.sendRecord tells them apart by
 * subclass. Every event has a time and, once the session manager has seen it, the id of the
 * session it belongs to.
 */
public abstract class BaseEvent implements Cloneable {
    /**
     * When the event happened, in wall-clock milliseconds.
     */
    public long time;

    /**
     * The session the event belongs to; null until the session manager attaches it.
     */
    public String sessionLabel;

    /**
     * A time of 0 means now.
     */
    public void setTime(long time) {
        this.time = time != 0L ? time : System.currentTimeMillis();
    }

    /**
     * The kind of record, as used in the upload body and in packed strings ("event", "eventv3",
     * "log_data", "launch", "terminate", "page", "pack").
     */
    public abstract String getType();

    /**
     * The fields this kind adds, written into the upload JSON and the packed form.
     */
    protected abstract void writeFields(JSONObject json) throws JSONException;

    /**
     * Reads back what writeFields wrote.
     */
    protected abstract void readFields(JSONObject json);

    /**
     * The record as it goes into the upload body.
     */
    public JSONObject getPayload() {
        JSONObject json = new JSONObject();
        try {
            json.put("local_time_ms", time);
            if (sessionLabel != null) {
                json.put("session_id", sessionLabel);
            }
            writeFields(json);
        } catch (JSONException ignored) {
            // keys are never null, so put does not fail
        }
        return json;
    }

    /**
     * The record with its type, for debug output.
     */
    public JSONObject toJson() {
        JSONObject json = getPayload();
        try {
            json.put("type", getType());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Writes the fields needed to rebuild the event with parse; the caller adds "k_cls".
     */
    public void writePack(JSONObject data) throws JSONException {
        data.put("time", time);
        data.put("session_id", sessionLabel);
        writeFields(data);
    }

    /**
     * Rebuilds an event packed by writePack with its type under "k_cls"; null for text that is
     * not such a pack.
     */
    public static BaseEvent parse(String source) {
        try {
            JSONObject data = new JSONObject(source);
            BaseEvent event;
            switch (data.optString("k_cls")) {
                case "event": event = new EventRecord(); break;
                case "eventv3": event = new SessionEvent(); break;
                case "log_data": event = new DataEvent(); break;
                case "launch": event = new LaunchEvent(); break;
                case "terminate": event = new TerminateEvent(); break;
                case "page": event = new PageEvent(); break;
                case "pack": event = new PackEvent(); break;
                default: return null;
            }
            event.time = data.optLong("time");
            event.sessionLabel = data.isNull("session_id") ? null : data.optString("session_id", null);
            event.readFields(data);
            return event;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A shallow copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached: this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getType() + "@" + time;
    }
}
