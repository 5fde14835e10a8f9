/*
 * Marker interface with no members, implemented by DefaultConfig.
 */
package camera.setting;

public interface ConfigItem {
}
