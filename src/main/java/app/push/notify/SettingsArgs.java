package app.push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import push.settings.SettingsBase;

/**
 * Storage behind the push settings: SharedPreferences plus reads with the type's zero value as
 * default, and observers registered per key.
 */
public interface SettingsArgs extends SharedPreferences {

    /** The boolean at key, false when absent. */
    boolean getBoolean(String key);

    /** The int at key, 0 when absent. */
    int getInt(String key);

    /** The long at key, 0 when absent. */
    long getLong(String key);

    /** The string at key, null when absent. */
    String getString(String key);

    /**
     * Registers settings as an observer of key, whose value has the type name type ("integer",
     * "boolean", "float", "long" or "string").
     */
    void registerValChanged(Context context, String key, String type, SettingsBase settings);

    /** Drops settings from every key it observes. */
    void unregisterValChanged(SettingsBase settings);
}
