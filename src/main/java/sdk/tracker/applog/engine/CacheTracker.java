package sdk.tracker.applog.engine;

import android.content.SharedPreferences;
import android.text.TextUtils;

import analytics.sdk.ServiceParams;
import app.sdk.analytics.net.HeaderJsonHolder;
import app.tracker.PeriodicTask;
import sdk.tracker.applog.filter.AbTestProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config task: every six hours it fetches the tracker's settings from the config host and
 * keeps them in the stats preferences: "session_interval" (ms), "real_time_events",
 * "blocked_events", "blocked_events_v3" and the event filter rule.
 */
public class CacheTracker extends PeriodicTask {
    private static final long[] RETRY = {60000L, 120000L, 300000L, 600000L, 1800000L};

    public CacheTracker(EventDispatcher app) {
        super(app);
    }

    @Override
    public String getTaskName() {
        return "config";
    }

    @Override
    public long[] getIntervals() {
        return RETRY;
    }

    @Override
    public long getDefaultDelay() {
        return 6 * 60 * 60 * 1000L;
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    @Override
    public boolean doWork() {
        ServiceParams params = app.getNetConfig();
        if (TextUtils.isEmpty(params.urlHost)) {
            return false;
        }
        String url = HeaderJsonHolder.appendHeaderParams(params.urlHost + "/app_log_config/", app.hostConfig.params);
        JSONObject response;
        try {
            response = new JSONObject(HeaderJsonHolder.request(HeaderJsonHolder.METHOD_GET, url, new HashMap<String, String>(), null));
        } catch (Exception e) {
            return false;
        }
        JSONObject config = response.optJSONObject("config");
        if (config == null) {
            return false;
        }
        SharedPreferences.Editor editor = app.config.preferences.edit();
        long interval = config.optLong("session_interval", 0L);
        if (interval > 0L) {
            editor.putLong("session_interval", interval * 1000L);
        }
        putArray(editor, "real_time_events", config.optJSONArray("real_time_events"));
        putArray(editor, "blocked_events", config.optJSONArray("blocklist"));
        putArray(editor, "blocked_events_v3", config.optJSONArray("blocklist_v3"));
        editor.apply();
        app.config.reload();
        if (app.config.config.autoTrack) {
            app.filterRule = AbTestProvider.create(app.application, config.optJSONObject("event_filter"));
        }
        return true;
    }

    private static void putArray(SharedPreferences.Editor editor, String key, JSONArray array) {
        editor.putString(key, array != null ? array.toString() : "[]");
    }
}
