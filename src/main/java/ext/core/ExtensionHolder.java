/*
 * Holds a host Hook and a set of extension classes that keeps insertion order and drops
 * duplicates.
 */
package ext.core;

import app.bridge.SettingsConfigBuilder;

import java.util.LinkedHashSet;
import java.util.Set;

public class ExtensionHolder {
    public Hook host;
    /**
     * 全部扩展
     */
    public Set<Class<? extends Extension>> extensionClasses = new LinkedHashSet<>();

    public ExtensionHolder(SettingsConfigBuilder holder) {

    }
}
