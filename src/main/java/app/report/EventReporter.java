package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import analytics.sdk.Analytics;
import app.report.model.ReportEvent;

/** Sends ReportEvents to the app's event tracking. */
public final class EventReporter {

    private EventReporter() {
    }

    /** The extra params, the code and the message (when set) become the event's params. */
    public static void report(ReportEvent event) {
        JSONObject params = new JSONObject();
        try {
            if (event.extra != null) {
                for (Map.Entry<String, String> entry : event.extra.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            params.put("code", event.code);
            if (event.message != null) {
                params.put("message", event.message);
            }
            params.put("event_time", event.time != 0L ? event.time : System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.sendEvent(event.eventName, params);
    }
}
