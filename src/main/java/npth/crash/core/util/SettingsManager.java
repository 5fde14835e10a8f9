package npth.crash.core.util;

import android.content.Context;

/**
 * The crash SDK's settings of the app: the current set, which new settings replace.
 */
public final class SettingsManager {
    private static volatile SettingsManager instance;

    public final Context context;
    public volatile Settings currentSettings = new Settings();

    private SettingsManager(Context context) {
        this.context = context;
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(context);
                }
            }
        }
        return instance;
    }

    public static class Settings {
        /** The report part of the settings, or null until settings with one arrive. */
        public volatile ReportSettings reportSettings;
    }
}
