package sdk.tracker.applog.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import analytics.sdk.AppConfig;
import sytetia.ConfigProvider;

import java.util.HashSet;

import org.json.JSONArray;

/**
 * The tracker's settings for one app: the AppConfig it was started with, and the server-pushed
 * values kept in the stats preferences (session interval, real-time and blocked event names).
 */
public class AppLogContext {
    public final Application context;
    public final AppConfig config;
    public final SharedPreferences preferences;
    /**
     * Encryption settings of the upload, from the config's service params; may be null.
     */
    public volatile ConfigProvider encryptor;

    /**
     * Blocked v1 event keys (name followed by label) and blocked v3 event names.
     */
    public volatile HashSet<String> blockedEvents = new HashSet<String>();
    public volatile HashSet<String> blockedEventsV3 = new HashSet<String>();

    private Boolean mainProcess;

    public AppLogContext(Application context, AppConfig config) {
        this.context = context;
        this.config = config;
        this.preferences = context.getSharedPreferences(
                TextUtils.isEmpty(config.statsTableName) ? "applog_stats" : config.statsTableName, Context.MODE_PRIVATE);
        if (config.serviceParams != null) {
            this.encryptor = config.serviceParams.encryptor;
        }
        reload();
    }

    /**
     * True in the app's main process, the one that stores and uploads; other processes hand their
     * events over to it.
     */
    public boolean isEnabled() {
        if (mainProcess == null) {
            String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
            mainProcess = process == null || TextUtils.equals(process, context.getPackageName());
        }
        return mainProcess;
    }

    /**
     * Rereads the blocked event lists, kept as JSON arrays under "blocked_events" and
     * "blocked_events_v3"; a missing or malformed list blocks nothing.
     */
    public void reload() {
        blockedEvents = readSet("blocked_events");
        blockedEventsV3 = readSet("blocked_events_v3");
    }

    private HashSet<String> readSet(String key) {
        HashSet<String> set = new HashSet<String>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                String name = array.optString(i);
                if (!TextUtils.isEmpty(name)) {
                    set.add(name);
                }
            }
        } catch (Exception ignored) {
            // a malformed list blocks nothing
        }
        return set;
    }
}
