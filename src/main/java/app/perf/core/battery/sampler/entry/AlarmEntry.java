package app.perf.core.battery.sampler.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One alarm set through the alarm manager: its type, first trigger and repeat interval (zero for a
 * one-shot alarm), the intent it fires, and where it was set when stack traces are on.
 */
public class AlarmEntry extends SampleEntry {
    public int type;
    public long intervalMillis;
    public String intentDescription;
    public String threadName;
    public StackTraceElement[] stackTrace;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject()
                .put("type", type)
                .put("start_time", startMillis)
                .put("end_time", endMillis)
                .put("interval", intervalMillis)
                .put("intent", intentDescription);
        if (stackTrace != null) {
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : stackTrace) {
                stack.append("\tat ").append(element).append('\n');
            }
            json.put("thread_name", threadName).put("stack", stack.toString());
        }
        return json;
    }
}
