package app.hybrid.monitor.report;

import app.hybrid.monitor.detect.DetectMonitor;

import org.json.JSONObject;

/**
 * When built by MonitorReporter.report, metrics and monitor are never null.
 */
public class ReportData {

    public String url;
    public String name;
    public String scene;
    public JSONObject category;
    public JSONObject metrics;

    public JSONObject extra;
    public JSONObject attachments;

    public DetectMonitor monitor;
    public boolean immediate;

}
