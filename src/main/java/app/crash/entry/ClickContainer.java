package app.crash.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One custom crash-monitor event (e.g. "EnsureNotReachHere"): where it was raised, the stack, the
 * message, the thread and the log type, gathered in a JSON payload for upload.
 */
public class ClickContainer {

    public final JSONObject payload = new JSONObject();

    /**
     * @param location  the frame the event is attributed to
     * @param stack     stack text of the event
     * @param message   what happened
     * @param thread    name of the thread it happened on
     * @param isCore    whether it counts as a core event
     * @param eventType kind of event, e.g. "EnsureNotReachHere"
     * @param logType   log type it is filed under, e.g. "PRIVATE_API_CALL"
     */
    public static ClickContainer create(StackTraceElement location, String stack, String message,
                                        String thread, boolean isCore, String eventType, String logType) {
        ClickContainer event = new ClickContainer();
        event.put("event_type", eventType);
        event.put("log_type", logType);
        event.put("message", message);
        event.put("stack", stack);
        event.put("thread_name", thread);
        event.put("is_core", isCore);
        event.put("timestamp", System.currentTimeMillis());
        if (location != null) {
            event.put("class_ref", location.getClassName());
            event.put("method", location.getMethodName());
            event.put("line_num", location.getLineNumber());
        }
        return event;
    }

    /**
     * Adds a key-value pair under "custom_extra".
     */
    public void putExtra(String key, String value) {
        try {
            JSONObject extra = payload.optJSONObject("custom_extra");
            if (extra == null) {
                extra = new JSONObject();
                payload.put("custom_extra", extra);
            }
            extra.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getData() {
        return payload;
    }

    private void put(String key, Object value) {
        try {
            payload.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
