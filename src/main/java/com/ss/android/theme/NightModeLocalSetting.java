/*
 * Declares the night mode flag getter and setter, bound by annotation to the
 * module_theme_local_settings storage key.
 */
package com.ss.android.theme;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_theme_local_settings")
public interface NightModeLocalSetting extends ILocalSettings {
  boolean getNightModeConfig();

  void setNightModeConfig(boolean paramBoolean);
}
