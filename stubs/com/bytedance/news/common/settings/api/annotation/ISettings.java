// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the base interface of every remote-settings interface. The generated $$Impl classes
// implement updateSettings, which the settings manager calls with the newest snapshot (or null to
// reload from storage).
package com.bytedance.news.common.settings.api.annotation;

import android.content.Context;

import org.json.JSONObject;

import app.settings.api.SettingsSnapshot;

public interface ISettings {
    void updateSettings(SettingsSnapshot settings);

    /**
     * Push-SDK form: generated $$SettingImpl classes take the newest settings JSON (null = keep what
     * storage holds). Implementations that keep nothing from it need not override it.
     */
    default void updateSettings(Context context, JSONObject settings) {
    }
}
