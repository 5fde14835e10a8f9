/*
 * Contract for reporting one WebView metric with a status value and two JSON payloads.
 */
package app.monitor.webview;

import org.json.JSONObject;

public interface WebViewMonitor {

    void monitorStatusAndDuration(String metric, int status, JSONObject category, JSONObject extra);
}
