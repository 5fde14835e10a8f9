/*
 * Holds one custom monitoring event: its name, url, bid, sampling value, several JSON sections and
 * the CustomReportMonitor to use. Instances come only through CustomInfoBuilder, because the
 * constructor is private. A caller fills the builder's public fields and then calls build(), which
 * passes them over. Missing strings become empty strings and missing JSON sections become new
 * empty objects. The log, extra-log and tag objects always start empty.
 */
package j.g.a.f.report;

import app.hybrid.monitor.core.custom.CustomReportMonitor;

import com.bytedance.android.monitorV2.HybridMultiMonitor;

import org.json.JSONObject;

public class CustomInfo {
    /**
     * 自定义监控信息
     */
    public String bid;
    public int canSample;
    public String eventName;

    public JSONObject category;
    public JSONObject metrics;
    public JSONObject params;
    public JSONObject extra;
    // 维度字段
    public JSONObject dimensions;

    public CustomReportMonitor customReportMonitor;
    public String vid;
    // 附加日志使用
    public JSONObject customLog;
    // 提取日志
    public JSONObject extraLog;
    // 标签信息
    public JSONObject customTags;


    public String url;
    public JSONObject tags;

    private CustomInfo() {}

    public static class CustomInfoBuilder {
        /**
         * 自定义监控信息
         */
        public String url;
        public String bid;
        public String eventName;
        public int canSample;

        public JSONObject category;
        public JSONObject metrics;
        public JSONObject params;
        public JSONObject extra;
        // 维度字段
        public JSONObject dimensions;
        public JSONObject tags;
        public CustomReportMonitor customReportMonitor;

        /**
         * Only the event name is required; the builder's other fields are set directly before
         * build is called.
         */
        public CustomInfoBuilder(String _eventName) {
            eventName = _eventName;
        }

        public CustomInfo build() {
            CustomInfo customInfo = new CustomInfo();
            customInfo.eventName = eventName;
            // Example: a builder with url and bid left unset yields url "" and bid "", and every
            // unset JSON section becomes an empty object.
            customInfo.url = url == null? "":url;
            customInfo.bid = bid == null? "" : bid;
            customInfo.metrics = metrics == null ? new JSONObject() : metrics;
            customInfo.tags = tags == null ? new JSONObject() : tags;
            customInfo.category = category == null ? new JSONObject() : category;
            customInfo.params = params == null ? new JSONObject() : params;
            // Copied as is; a builder that never set it passes 0.
            customInfo.canSample = canSample;
            // The default is stored on the builder before it is copied, so later builds from this
            // same builder share that dimensions object.
            this.dimensions = dimensions == null ? new JSONObject() : dimensions;
            customInfo.dimensions = dimensions;
            customInfo.extra = extra == null ? new JSONObject() : extra;
            customInfo.vid = null;
            // When no monitor was given, this falls back to the one held by the shared
            // HybridMultiMonitor instance.
            customInfo.customReportMonitor = customReportMonitor != null? customReportMonitor : HybridMultiMonitor.getInstance().getCustomReportMonitor();
            // 指定log参数上报
            customInfo.customLog = new JSONObject();
            // 提取extraLog
            customInfo.extraLog = new JSONObject();
            // 提取tag字段
            customInfo.customTags = new JSONObject();
            return customInfo;
        }
    }

    @Override
    public String toString() {
        // Prints only the scalar fields; the JSON sections are left out.
        return "CustomInfo{" +
                "url='" + url + '\'' +
                ", bid='" + bid + '\'' +
                ", eventName='" + eventName + '\'' +
                ", vid='" + vid + '\'' +
                ", canSample=" + canSample +
                '}';
    }
}
