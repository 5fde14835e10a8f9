// Stand-in for the maker's APM (slardar) config SDK: the settings manager service.
package com.bytedance.services.slardar.config;

/**
 * The APM settings service that listeners register with.
 */
public interface IConfigManager {
    void registerConfigListener(IConfigListener listener);

    void unregisterConfigListener(IConfigListener listener);

    /** The current settings as JSON text. */
    String queryConfig();
}
