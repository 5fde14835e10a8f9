/*
 * Lazily created singleton that samples the registered MetricsSource and returns its mean and peak
 * as a small JSON object.
 */
package app.monitor;

import apm.registry.ServiceRegistry;
import apm.registry.metrics.MetricsSource;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessStatsCollector {

    public volatile static ProcessStatsCollector instance;

    public static ProcessStatsCollector getInstance() {
        if (instance == null) {
            synchronized (ProcessStatsCollector.class) {
                if (instance == null) {
                    instance = new ProcessStatsCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new object with the mean under "process_usage" and the peak under
     * "stat_speed"; if put throws a JSONException, an empty object is returned instead of a
     * partial one.
     */
    public JSONObject collect() {
        JSONObject object = new JSONObject();
        try {
            MetricsSource usage = ServiceRegistry.getInstance(MetricsSource.class);
            object.put("process_usage", usage.getMean());
            object.put("stat_speed", usage.getPeak());
            return object;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
