package j.g.monitor;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's performance-monitor entry point. Every report is turned into one JSON log line
 * (log_type, service, and whichever of category / metric / extra were given) and written to the
 * monitor log under the tag "ApmReporter"; reports with a payload also wait in the APM's batch,
 * which it uploads on its timer once started. Null parts are left out, and no call throws.
 */
public final class ApmReporter {

    public static final String TAG = "ApmReporter";

    private ApmReporter() {
    }

    /**
     * Writes one monitor log line: "[type] message".
     */
    public static void log(String type, String message) {
        Log.i(TAG, "[" + type + "] " + message);
    }

    /**
     * A plain event whose payload is already text.
     */
    public static void report(String event, String payload) {
        log(event, payload == null ? "" : payload);
    }

    /**
     * A plain event with one JSON payload.
     */
    public static void report(String event, JSONObject payload) {
        log(event, payload == null ? "{}" : queued(payload).toString());
    }

    /**
     * A plain event with category, metric and extra parts.
     */
    public static void report(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        log("event", queued(buildPayload("event", event, category, metric, extra)).toString());
    }

    /**
     * A service event with category, metric and extra parts.
     */
    public static void reportEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        log("monitorEvent", queued(buildPayload("service_monitor", service, category, metric, extra)).toString());
    }

    /**
     * A service event with category, metric and extra parts; same as reportEvent.
     */
    public static void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        reportEvent(service, category, metric, extra);
    }

    /**
     * A service event with category, metric and extra parts; same as reportEvent.
     */
    public static void onEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        reportEvent(service, category, metric, extra);
    }

    /**
     * Durations of a service: the duration values go in as the metric, extra as given.
     */
    public static void monitorDuration(String service, JSONObject duration, JSONObject extra) {
        log("monitorDuration", queued(buildPayload("service_monitor", service, null, duration, extra)).toString());
    }

    /**
     * A status code and durations of a service.
     */
    public static void monitorStatusAndDuration(String service, int status, JSONObject duration, JSONObject extra) {
        JSONObject payload = buildPayload("service_monitor", service, null, duration, extra);
        try {
            payload.put("status", status);
        } catch (JSONException ignored) {
            // "status" is a fixed non-null key, so put cannot fail here.
        }
        log("monitorStatusAndDuration", queued(payload).toString());
    }

    /**
     * A shallow copy, so later changes to the source do not show in what was reported. Null gives
     * an empty object.
     */
    public static JSONObject copyJson(JSONObject source) {
        JSONObject copy = new JSONObject();
        if (source == null) {
            return copy;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                copy.put(key, source.opt(key));
            } catch (JSONException ignored) {
                // Keys come from a JSONObject, so they are non-null and put cannot fail.
            }
        }
        return copy;
    }

    /** Puts the payload in the APM's next batch. */
    private static JSONObject queued(JSONObject payload) {
        com.bytedance.apm.internal.ApmDelegate.f_2.OooO00o.enqueue(payload);
        return payload;
    }

    private static JSONObject buildPayload(String logType, String service, JSONObject category,
                                           JSONObject metric, JSONObject extra) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("log_type", logType);
            payload.put("service", service == null ? "" : service);
            if (category != null) {
                payload.put("category", category);
            }
            if (metric != null) {
                payload.put("metric", metric);
            }
            if (extra != null) {
                payload.put("extra", extra);
            }
        } catch (JSONException ignored) {
            // Every key is a fixed non-null string, so put cannot fail here.
        }
        return payload;
    }
}
