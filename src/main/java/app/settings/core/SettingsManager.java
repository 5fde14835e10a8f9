package app.settings.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.settings.api.SettingsSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the settings snapshots kept in the local preference file, one snapshot per id: its
 * current values, its defaults, its name and whether it is enabled.
 */
public class SettingsManager {

    public static volatile SettingsManager instance;
    public SharedPreferences preferences;

    public SettingsManager(Context context) {
        preferences = context.getSharedPreferences("settings_snapshot_storage", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used to open the preference file.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the snapshot stored under id, or null when none is stored or its values are not
     * valid JSON. Missing defaults stay null; a missing enabled flag reads as true.
     */
    public SettingsSnapshot getSnapshot(String id) {
        String values = preferences.getString(id + "_values", null);
        if (TextUtils.isEmpty(values)) {
            return null;
        }
        try {
            JSONObject valuesJson = new JSONObject(values);
            String defaults = preferences.getString(id + "_defaults", null);
            JSONObject defaultsJson = TextUtils.isEmpty(defaults) ? null : new JSONObject(defaults);
            String name = preferences.getString(id + "_name", id);
            boolean enabled = preferences.getBoolean(id + "_enabled", true);
            return new SettingsSnapshot(valuesJson, defaultsJson, name, enabled);
        } catch (JSONException e) {
            return null;
        }
    }
}
