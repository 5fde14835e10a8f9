/*
 * Declares the Gaia settings contract, bound to storage key "gaia_settings": a model getter and a
 * no-argument refresh, extending ISettings.
 */
package com.bytedance.android.gaia.setting;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import vendor.core.gaia.setting.model.GaiaSettingsModel;
import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "gaia_settings")
public interface GaiaSettings extends ISettings {


  GaiaSettingsModel getGaiaSettings();

  void updateSettings();
}
