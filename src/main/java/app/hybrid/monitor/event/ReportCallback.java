/*
 * Callback that receives a report's url, scene, virtualAid and JSON data in one call.
 */
package app.hybrid.monitor.event;

import org.json.JSONObject;

public interface ReportCallback {
    void onReport(String url, String scene, String virtualAid, JSONObject data);
}
