package app.player.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.player.core.ContextProvider;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's remotely delivered switches (e.g. "engine_enable_looper"). They are kept as JSON in
 * the "player_remote_settings" preferences under "settings"; ensureLoaded() reads them once per
 * process, and update() stores a new set.
 */
public final class RemoteSettings {
    private static final String PREFS = "player_remote_settings";
    private static final String KEY = "settings";

    public static final class Holder {
        public static final RemoteSettings INSTANCE = new RemoteSettings();
    }

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    private RemoteSettings() {
    }

    public static void ensureLoaded() {
        Holder.INSTANCE.load();
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = ContextProvider.instance.getContext();
        if (context == null) {
            // Tried again by the next call, once a context is known.
            return;
        }
        loaded = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        apply(prefs.getString(KEY, null));
    }

    /** Replaces the settings with the given JSON object and keeps it for the next start. */
    public synchronized void update(String json) {
        apply(json);
        Context context = ContextProvider.instance.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
        }
    }

    private void apply(String json) {
        values.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                values.put(k, obj.get(k));
            }
        } catch (Exception e) {
            // Malformed settings are dropped; every read then returns its default.
        }
    }

    public int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object v = values.get(key);
        return v != null ? String.valueOf(v) : defaultValue;
    }
}
