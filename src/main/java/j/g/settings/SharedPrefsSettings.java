/*
 * Settings reader over the app_setting shared preferences, which all instances share through
 * ContextHolder.prefs. Reads use the same defaults as LocalSettings2: false, 0 or an empty string.
 */
package j.g.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.api.SettingsReader;

public class SharedPrefsSettings implements SettingsReader {
    public SharedPreferences prefs;

    public SharedPrefsSettings() {
        // Double-checked under the ContextHolder class lock so only one thread opens the
        // preferences; if no context is held, prefs stays null and every read throws
        // NullPointerException.
        if (ContextHolder.prefs == null) {
            synchronized (ContextHolder.class) {
                if (ContextHolder.prefs == null && ContextHolder.context != null) {
                    ContextHolder.prefs = ContextHolder.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                }
            }
        }
        this.prefs = ContextHolder.prefs;
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
