package webview.adblock;

import app.net.probe.WebViewLogger;

import com.ss.android.common.lib.AppLogNewUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the web kernel's events. Every event carries the extra info added through
 * ExtraInfoTask; reporter decides where events go (the app's event log by default).
 */
public class EventReporter {

    /** Where reported events go. */
    public interface Reporter {
        void onEvent(String event, JSONObject params);
    }

    /** Sends events to the app's event log. */
    public static class DefaultReporter implements Reporter {
        @Override
        public void onEvent(String event, JSONObject params) {
            AppLogNewUtils.onEventV3(event, params);
        }
    }

    /** Event name of the counters reported as a map (page views). */
    public static final String STATS_EVENT = "ttwebview_stats";

    public static volatile Reporter reporter = new DefaultReporter();

    /** Key/value pairs added to every event; ExtraInfoTask fills it. */
    public static final JSONObject eventExtraInfo = new JSONObject();

    /** Last known state of each download action, by action name ("downloading", "updateSuccess", ...). */
    public static final Map<String, String> statusMap = new ConcurrentHashMap<>();

    /**
     * Reports event with its code and value; a null value is left out.
     */
    public static void report(BridgeLog event, Object value) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", event.getEventCode());
            if (value != null) {
                params.put("value", value);
            }
        } catch (JSONException e) {
            WebViewLogger.logInfo("EventReporter", e.toString());
        }
        send(event.getEventName(), params);
    }

    /**
     * Like report(event, value), with the load status (true when the kernel library was loaded).
     */
    public static void reportWithStatus(BridgeLog event, String value, boolean status) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", event.getEventCode());
            params.put("value", value);
            params.put("status", status);
        } catch (JSONException e) {
            WebViewLogger.logInfo("EventReporter", e.toString());
        }
        send(event.getEventName(), params);
    }

    public static void reportError(ErrorType type, String message) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_type", type.name());
            params.put("message", message);
        } catch (JSONException e) {
            WebViewLogger.logInfo("EventReporter", e.toString());
        }
        send("ttwebview_error", params);
    }

    /** Reports counters, such as the page views, as one event. */
    public static void report(Map<String, Object> values) {
        send(STATS_EVENT, new JSONObject(values));
    }

    public static void send(String event, JSONObject params) {
        synchronized (eventExtraInfo) {
            Iterator<String> keys = eventExtraInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    if (!params.has(key)) {
                        params.put(key, eventExtraInfo.opt(key));
                    }
                } catch (JSONException e) {
                    WebViewLogger.logInfo("EventReporter", e.toString());
                }
            }
        }
        Reporter current = reporter;
        if (current != null) {
            current.onEvent(event, params);
        }
    }
}
