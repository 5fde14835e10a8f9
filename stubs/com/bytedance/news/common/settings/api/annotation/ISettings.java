// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the base interface of every remote-settings interface. The generated $$Impl classes
// implement updateSettings, which the settings manager calls with the newest snapshot (or null to
// reload from storage).
package com.bytedance.news.common.settings.api.annotation;

import app.settings.api.SettingsSnapshot;

public interface ISettings {
    void updateSettings(SettingsSnapshot settings);
}
