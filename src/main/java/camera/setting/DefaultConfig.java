/*
 * ConfigItem implementation that adds no fields or behaviour.
 */
package camera.setting;

public class DefaultConfig implements ConfigItem{
}
