/*
 * Holds the settings for a log check feature and converts them to and from a JSON string. The
 * settings are a level range, report intervals by time and by log count, a stacktrace switch and a
 * master switch. parse starts from the declared field defaults and overrides only the fields whose
 * keys appear in the JSON. convert writes back the raw JSON kept by parse, not the current field
 * values, so changing a field after parsing does not change what convert returns.
 */
package j.g.v0.logcheck;

import app.log2.ApmLogger;
import app.settings.impl.StringConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCheckConfig {
    private static final String TAG = "TLog:LogCheckConfig";

    /**
     * 最小检查 log level
     */
    public int minLevel = 4;
    /**
     * 最大检查 log level
     */
    public int maxLevel = 7;
    /**
     * 按时间的上报间隔
     */
    public int reportIntervalByTime = 10;
    /**
     * 按日志条数的上报间隔
     */
    public int reportIntervalByLogCount = 500;
    /**
     * stacktrace 开关
     */
    public boolean stacktraceSwitch = true;
    /**
     * 总开关
     */
    public boolean checkSwitch;

    /**
     * Raw object kept by parse. It stays null when the input is null, empty or not valid JSON, and
     * convert then returns an empty string.
     */
    public JSONObject json = null;

    /**
     * Fields keep their declared defaults here; parse fills them in afterwards. checkSwitch has no
     * initializer, so it starts as false.
     */
    public LogCheckConfig(JSONObject json) {
    }

    /**
     * The raw json field is left out of this summary.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LogCheckConfig{");
        sb.append("checkSwitch=");
        sb.append(checkSwitch);
        sb.append(", minLevel=");
        sb.append(minLevel);
        sb.append(", maxLevel=");
        sb.append(maxLevel);
        sb.append(", reportIntervalByTime=");
        sb.append(reportIntervalByTime);
        sb.append(", reportIntervalByLogCount=");
        sb.append(reportIntervalByLogCount);
        sb.append(", stacktraceSwitch=");
        sb.append(stacktraceSwitch);
        sb.append('}');
        return sb.toString();
    }

    public static class LogCheckConfigConverter implements StringConverter {
        @Override
        public String convert(Object value) {
            // The cast requires a LogCheckConfig; any other type throws ClassCastException.
            JSONObject json = ((LogCheckConfig) value).json;
            return json == null ? "" : json.toString();
        }

        public LogCheckConfig parse(String value) {
            ApmLogger.i(TAG, "[to] JSONObject String: " + value);
            LogCheckConfig config = new LogCheckConfig(null);
            JSONObject json = null;
            // A null or empty string returns an all-defaults config with json left null.
            if (value != null && !value.isEmpty()) {
                try {
                    json = new JSONObject(value);
                } catch (JSONException e) {
                    ApmLogger.e(TAG, "[to] JSONObject parse error.", e);
                }
                // After a parse error json is still null, so the defaults are returned unchanged.
                if (json != null) {
                    config.json = json;

                    // The has checks keep the field defaults when a key is absent. The optInt and
                    // optBoolean fallbacks apply only when a key is present but cannot be
                    // converted, and some differ from the field defaults. For example,
                    // {"tlog_log_check_max_level":"x"} gives maxLevel 6, not 7.
                    if (json.has("tlog_log_check_min_level")) {
                        config.minLevel = json.optInt("tlog_log_check_min_level", 4);
                    }
                    if (json.has("tlog_log_check_max_level")) {
                        config.maxLevel = json.optInt("tlog_log_check_max_level", 6);
                    }
                    if (json.has("tlog_log_check_switch")) {
                        config.checkSwitch = json.optBoolean("tlog_log_check_switch", false);
                    }
                    if (json.has("tlog_log_check_stacktrace_switch")) {
                        config.stacktraceSwitch = json.optBoolean("tlog_log_check_stacktrace_switch", true);
                    }
                    if (json.has("tlog_log_check_report_interval_log_count")) {
                        config.reportIntervalByLogCount = json.optInt("tlog_log_check_report_interval_log_count", 1000);
                    }
                    if (json.has("tlog_log_check_report_interval_time")) {
                        config.reportIntervalByTime = json.optInt("tlog_log_check_report_interval_time", 30);
                    }

                    if (json.has("tlog_log_check_report_speed_threshold")) {
                        json.optInt("tlog_log_check_report_speed_threshold", 1000);
                    }
                }
            }
            return config;
        }
    }
}
