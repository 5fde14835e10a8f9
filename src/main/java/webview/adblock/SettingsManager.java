package webview.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.hybrid.monitor.util.CommonUtils;

/**
 * Settings of the web kernel (keys such as "sdk_enable_ttwebview", "sdk_adblock_mode",
 * "sdk_upto_so_md5"), kept in the "ttwebview_sdk_settings" preferences. A key that was never
 * stored reads as the caller's default.
 */
public class SettingsManager {
    private static final String PREFS_NAME = "ttwebview_sdk_settings";
    private static final String KEY_SO_UPDATE_FLAG = "sdk_so_update_flag";
    private static final String KEY_SO_LOADED = "sdk_so_loaded";

    private static volatile SettingsManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    /** Signed kernel builds by tag; WebViewPackages.getSoVersion reads a tag's so version here. */
    public final Map<String, SignInfo> signInfos = new ConcurrentHashMap<>();

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(CommonUtils.getContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return Boolean.parseBoolean(preferences.getString(key, String.valueOf(defaultValue)));
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
            } catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * A feature switch set for one process, stored as "<process>_<feature>".
     */
    public boolean getProcessBoolean(String processName, int feature, boolean defaultValue) {
        return getBoolean(processName + "_" + feature, defaultValue);
    }

    /**
     * A feature switch stored in the preferences named prefsName under the feature's number.
     */
    public boolean getBooleanFor(String prefsName, int feature, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            return prefs.getBoolean(String.valueOf(feature), defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Marks that a kernel download was started (true) or that its result was taken in (false).
     * Clearing the flag records whether an update was pending, which isSoLoaded then reports.
     */
    public void setSoUpdateFlag(boolean updating) {
        boolean wasUpdating = preferences.getBoolean(KEY_SO_UPDATE_FLAG, false);
        SharedPreferences.Editor editor = preferences.edit().putBoolean(KEY_SO_UPDATE_FLAG, updating);
        if (!updating) {
            editor.putBoolean(KEY_SO_LOADED, wasUpdating);
        }
        editor.apply();
    }

    /**
     * Whether the kernel load just taken in followed a started download.
     */
    public boolean isSoLoaded() {
        return preferences.getBoolean(KEY_SO_LOADED, false);
    }
}
