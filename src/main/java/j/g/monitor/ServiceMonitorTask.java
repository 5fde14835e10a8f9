/*
 * A runnable that builds a service_monitor payload from a ServiceStatus's name and status plus
 * optional category and metric objects, then reports it as a monitorEvent entry.
 */
package j.g.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import media.sdk.monitor.service.ServiceStatus;

public final class ServiceMonitorTask implements Runnable {
    public final ServiceStatus params;
    public final JSONObject category;
    public final JSONObject metric;
    public final JSONObject payload;

    @Override
    public void run() {
        String service = params.serviceName;
        int status = params.status;
        JSONObject categoryJson = category;
        JSONObject metricJson = metric;
        JSONObject payloadJson = payload;
        // A null payload gets a fresh object. Otherwise the caller's object is filled in place,
        // overwriting any existing log_type, service or status keys.
        if (payloadJson == null) {
            payloadJson = new JSONObject();
        }
        try {
            payloadJson.put("log_type", "service_monitor");
            payloadJson.put("service", service);
            payloadJson.put("status", status);
            // A null category or metric is left out rather than written as a key.
            if (categoryJson != null) {
                payloadJson.put("category", categoryJson);
            }
            if (metricJson != null) {
                payloadJson.put("metric", metricJson);
            }
        } catch (JSONException e) {
            // Any JSON error drops the whole report instead of sending a partial payload.
            payloadJson = null;
        }
        if (payloadJson != null) {
            ApmReporter.log("monitorEvent", payloadJson.toString());
        }
    }

    public ServiceMonitorTask(ServiceStatus status, JSONObject categoryJson, JSONObject metricJson, JSONObject payloadJson) {
        this.params = status;
        this.category = categoryJson;
        this.metric = metricJson;
        this.payload = payloadJson;
    }
}
