package media.sdk.stats.sink;

import j.g.monitor.ApmReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Where service status reports end up: each becomes a service_monitor entry of ApmReporter.
 */
public final class MetricsSink {
    private MetricsSink() {
    }

    /**
     * Reports a service's status code with its category, metric and extra parts. Duration
     * values, when given, are added to the metric.
     */
    public static void reportServiceStatus(String service, int status, JSONObject duration,
                                           JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject categoryJson = ApmReporter.copyJson(category);
        JSONObject metricJson = ApmReporter.copyJson(metric);
        try {
            categoryJson.put("status", status);
            if (duration != null) {
                Iterator<String> keys = duration.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    metricJson.put(key, duration.opt(key));
                }
            }
        } catch (JSONException ignored) {
            // keys come from JSON objects or are fixed, so put does not fail
        }
        ApmReporter.reportEvent(service, categoryJson, metricJson, extra);
    }
}
