/*
 * Holds the log output settings: an optional force-close flag, a log level and a set of
 * blacklisted tags. A converter parses them from a JSON string and writes back the raw JSON. parse
 * reads every field from the parsed object. convert returns the stored text, or an empty string
 * when nothing was parsed.
 */
package j.g.v0.logcheck;

import app.log2.ApmLogger;
import app.settings.impl.StringConverter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {
    private static final String TAG = "TLog:LogConfig";

    /**
     * A boxed Boolean, so it has three states. It stays null unless force_close_alog is present.
     */
    public Boolean forceCloseLog;

    /**
     * alog log level
     */
    public int logLevel = 4;

    /**
     * A set, so a tag listed twice is stored once.
     */
    public Set<String> logTagBlackList = new HashSet<>();

    /**
     * 原始 json
     */
    public JSONObject json = null;

    public LogConfig(JSONObject json) {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LogConfig{");
        sb.append("forceCloseLog=");
        sb.append(forceCloseLog);
        sb.append(", logLevel=");
        sb.append(logLevel);
        sb.append(", logTagBlackListSet=");
        sb.append(logTagBlackList);
        sb.append('}');
        return sb.toString();
    }

    public static class LogConfigConverter implements StringConverter {
        @Override
        public String convert(Object value) {
            LogConfig config = (LogConfig) value;
            JSONObject json = config.json;
            return json == null ? "" : json.toString();
        }

        public LogConfig parse(String value) {
            ApmLogger.i(TAG, "[to] JSONObject String: " + value);

            JSONObject json = null;
            // When the input is null, empty or unparseable, the result keeps logLevel 4, a null
            // forceCloseLog, an empty blacklist and a null json.
            LogConfig config = new LogConfig(null);
            if (value != null && !value.isEmpty()) {
                try {
                    json = new JSONObject(value);
                } catch (JSONException e) {
                    ApmLogger.e(TAG, "[to] JSONObject parse error.", e);
                }
                if (json != null) {
                    config.json = json;
                    // This read has no has check. Any parsed object without alog_log_level sets
                    // logLevel to -1, not the declared 4. For example, {"force_close_alog":true}
                    // gives logLevel -1 and forceCloseLog true.
                    config.logLevel = json.optInt("alog_log_level", -1);
                    if (json.has("force_close_alog")) {
                        config.forceCloseLog = json.optBoolean("force_close_alog", false);
                    }
                    //log tag collection blacklist
                    if (json.has("log_tag_black_list")) {
                        // When the value is an array, each element is added in its string form.
                        JSONArray array = json.optJSONArray("log_tag_black_list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                config.logTagBlackList.add(array.optString(i));
                            }
                        } else {
                            // A plain string value becomes a one-entry blacklist, so "net" gives
                            // {net}. An empty string adds nothing.
                            String str = json.optString("log_tag_black_list");
                            if (str != null && !str.isEmpty()) {
                                config.logTagBlackList.add(str);
                            }
                        }
                    }
                }
            }
            return config;
        }
    }
}
