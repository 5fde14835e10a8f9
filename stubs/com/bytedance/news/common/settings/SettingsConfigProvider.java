// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the service through which the app hands the settings client its configuration.
package com.bytedance.news.common.settings;

import settings.core.SettingsConfig;
import settings.core.SettingsLazyConfig;

public interface SettingsConfigProvider {
    /** The settings client's configuration; may be null before the app has set it up. */
    SettingsConfig getConfig();

    /** The configuration read only when a settings request is made. */
    SettingsLazyConfig getLazyConfig();
}
