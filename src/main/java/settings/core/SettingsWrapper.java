/*
 * Holds a SettingsInfo; both constructors take a SettingsConfigBuilder but neither reads it, so
 * SettingsInfo.name stays null unless assigned directly.
 */
package settings.core;

import app.bridge.SettingsConfigBuilder;

@SuppressWarnings("unused")
public class SettingsWrapper {
    public SettingsInfo info;

    public SettingsWrapper(SettingsInfo info, SettingsConfigBuilder builder) {
        this.info = info;
    }

    public static class SettingsInfo {
        public String name;

        public SettingsInfo(SettingsConfigBuilder builder) {

        }
    }
}
