package app.push.stats;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushConfig;
import app.push.bridge.AnalyticsLogger;
import app.push.bridge.PushStatsReporter;

/**
 * Main-process stats reporter: each callback becomes a "push_stats" V3 event through the config's
 * analytics logger; with no logger set the events are dropped.
 */
public class DefaultPushStatsReporter implements PushStatsReporter {
    public final PushConfig config;

    public DefaultPushStatsReporter(PushConfig config) {
        this.config = config;
    }

    private void send(String action, Object... keysAndValues) {
        AnalyticsLogger logger = config.analyticsLogger;
        if (logger == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // keep what was put
        }
        logger.onEventV3("push_stats", params);
    }

    @Override
    public void init() {
        send("init");
    }

    @Override
    public void onStart() {
        send("start");
    }

    @Override
    public void onPair(String key, String value) {
        send("pair", "key", key, "value", value);
    }

    @Override
    public void onStateChanged(int state) {
        send("state_changed", "state", state);
    }

    @Override
    public void onCode(int code) {
        send("code", "code", code);
    }

    @Override
    public void onMessage(int type, String message) {
        send("message", "type", type, "message", message);
    }

    @Override
    public void onFinish() {
        send("finish");
    }

    @Override
    public void onCancel() {
        send("cancel");
    }

    @Override
    public void onProgress(int current, int total) {
        send("progress", "current", current, "total", total);
    }

    @Override
    public void onToggle(boolean enabled, String tag) {
        send("toggle", "enabled", enabled, "tag", tag);
    }

    @Override
    public void reportError(int errorCode, int errorType, String message, String details) {
        send("error", "error_code", errorCode, "error_type", errorType, "message", message, "details", details);
    }

    @Override
    public void reportResult(int resultCode, int resultType, String result, String details) {
        send("result", "result_code", resultCode, "result_type", resultType, "result", result, "details", details);
    }
}
