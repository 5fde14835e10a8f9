/*
 * Empty interface with no members.
 */
package push.settings;

public interface SettingsBase {
}
