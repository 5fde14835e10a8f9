/*
 * Empty interface; SettingsFactory.getInstance requires its argument to be a
 * LocalFrequencySettings$$SettingImpl$a.
 */
package push.settings;

public interface SettingsConfig {
}
