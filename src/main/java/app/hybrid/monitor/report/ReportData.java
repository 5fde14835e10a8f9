/*
 * Mutable carrier for one report, filled by MonitorReporter.report and passed to its sink along
 * with the chosen monitor and the immediate flag.
 */
package app.hybrid.monitor.report;

import app.monitor.webview.WebViewMonitor;

import org.json.JSONObject;

public class ReportData {

    public String url;
    public String name;
    public String scene;
    public JSONObject category;
    public JSONObject metrics;

    public JSONObject extra;
    public JSONObject attachments;

    public WebViewMonitor monitor;
    public boolean immediate;

}
