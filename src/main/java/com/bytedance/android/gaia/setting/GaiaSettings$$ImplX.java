/*
 * A second GaiaSettings implementation: its getter checks that SettingsExecutors is configured and
 * then throws a NullPointerException, the no-argument update clears its cache, and the snapshot
 * update does nothing.
 */
package com.bytedance.android.gaia.setting;

import vendor.core.gaia.setting.model.GaiaSettingsModel;
import app.settings.impl.SettingsExecutors;
import app.settings.api.SettingsSnapshot;

import java.util.concurrent.ConcurrentHashMap;

public class GaiaSettings$$ImplX implements GaiaSettings {

  
  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

  @Override
  public GaiaSettingsModel getGaiaSettings() {
  SettingsExecutors.assertConfigured();
  throw null;
  }

  @Override
  public void updateSettings() {
    mCachedSettings.clear();
  }

  @Override
  public void updateSettings(SettingsSnapshot snapshot) {
    // 不需要后续做
  }
}
