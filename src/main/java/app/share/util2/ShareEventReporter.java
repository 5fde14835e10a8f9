package app.share.util2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import j.g.monitor.ApmReporter;

/**
 * Sends the share layer's interface monitor events (share info and token recognize requests):
 * the service name, its status (0 success, 1 failure) and the optional duration, category, metric
 * and extra parts, through the app's monitor.
 */
public class ShareEventReporter {

    private ShareEventReporter() {
    }

    /**
     * The status goes into the category part with whatever category was given (for example the
     * device and install ids); durations are reported with the metrics.
     */
    public static void report(String service, int status, JSONObject duration, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject categoryPart = ApmReporter.copyJson(category);
        JSONObject metricPart = ApmReporter.copyJson(metric);
        try {
            categoryPart.put("status", status);
            if (duration != null) {
                Iterator<String> keys = duration.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    metricPart.put(key, duration.opt(key));
                }
            }
        } catch (JSONException e) {
            Logger2.logError("ShareEventReporter", e.toString());
        }
        ApmReporter.monitorEvent(service, categoryPart, metricPart, extra);
    }
}
