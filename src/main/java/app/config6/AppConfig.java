/*
 * Holds an on/off flag, with one shared instance built at class load from a null builder.
 */
package app.config6;

import settings.core.SettingsClientBuilder;

public class AppConfig {

    public boolean enabled;

    public AppConfig(SettingsClientBuilder builder) {
    }

    // Holds the shared instance.
    public static class Holder {
        public static AppConfig instance = new AppConfig(null);
    }
}
