package app.core.gecko.settings;

import android.content.SharedPreferences;

/**
 * The one shared holder of the Gecko global settings cache: created on first use, and bound to
 * its preferences by the first reader.
 */
public class GlobalSettingsStore {
    public static volatile GlobalSettingsStore instance;

    public SharedPreferences preferences;
}
