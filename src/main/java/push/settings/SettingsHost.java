/*
 * Empty interface; LocalSettingsManager casts the one it holds to PreferencesFactory.
 */
package push.settings;

public interface SettingsHost {
}
