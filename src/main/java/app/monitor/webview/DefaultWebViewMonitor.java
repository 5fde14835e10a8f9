/*
 * Sends a WebView metric event to ApmReporter with only metric and metricsObj, then logs the
 * metric name at info level; any Throwable is reported through CommonUtils instead of thrown.
 */
package app.monitor.webview;

import app.hybrid.monitor.util.CommonUtils;
import app.log.bridge.MonitorLogger;
import j.g.monitor.ApmReporter;

import org.json.JSONObject;

public class DefaultWebViewMonitor implements WebViewMonitor {

    @Override
    public void monitorStatusAndDuration(String metric, int threshold, JSONObject logExtra, JSONObject metricsObj) {
        try {
            ApmReporter.monitorEvent(metric, null, null, metricsObj);
            MonitorLogger.info("WebViewMonitorDefault", "apm upload: " + metric);
        } catch (Throwable ex) {
            CommonUtils.reportException(ex);
        }
    }
}
