package im.monitor;

import java.util.HashMap;
import java.util.Map;

import j.g.monitor.ApmReporter;
import org.json.JSONObject;

/**
 * One IM monitor event: the area (category) and name (event) of an IM operation with its
 * metrics (duration, success, error), string params and extras (e.g. the request and response as
 * JSON). report() sends it to the app's monitoring as the service "imsdk_<category>_<event>".
 */
public class MonitorEvent {
    public String category;
    public String event;
    public final Map<String, Object> metrics = new HashMap<>();
    public final Map<String, Object> params = new HashMap<>();
    public final Map<String, Object> extras = new HashMap<>();

    public void report() {
        JSONObject categoryJson = new JSONObject(params);
        JSONObject metricJson = new JSONObject(metrics);
        JSONObject extraJson = new JSONObject(extras);
        ApmReporter.monitorEvent("imsdk_" + category + "_" + event, categoryJson, metricJson, extraJson);
    }
}
