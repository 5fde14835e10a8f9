/*
 * Reads typed values from the "app_setting" preferences file, which is opened once per process
 * through SettingsHolder and shared by every instance. A missing key gives a fixed default: false,
 * 0, 0L or an empty string.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.api.SettingsReader;

public class SettingsStore implements SettingsReader {

    public SharedPreferences preferences;

    public SettingsStore() {
        // Double-checked locking on SettingsHolder.class stops concurrent constructors from
        // opening the file twice. With a null context the holder stays null, and so does this
        // instance's preferences field.
        if (SettingsHolder.preferences == null) {
            synchronized (SettingsHolder.class) {
                if (SettingsHolder.preferences == null) {
                    Context context = SettingsHolder.context;
                    if (context != null) {
                        SettingsHolder.preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    }
                }
            }
        }
        preferences = SettingsHolder.preferences;
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
