package com.bytedance.push.settings;

import android.content.Context;

import push.settings.SettingsBase;
import app.push.notify.SettingsArgs;

/**
 * Keeps LocalSettings values in the backing settings storage.
 */
public class LocalSettings$$SettingImpl implements LocalSettings {
  /**
   * When null, the getters fall back to their defaults.
   */
  public SettingsArgs storage;

  public LocalSettings$$SettingImpl(Context context, SettingsArgs args) {
    this.storage = args;
  }

  @Override
  public int getAliPushType() {
    if (storage != null) {
      if (storage.contains("ali_push_type")) {
        return storage.getInt("ali_push_type");
      }
    }
    return -1;
  }

  @Override
  public String getLocalValue() {
    if (storage != null) {
      if (storage.contains("local_value")) {
        return storage.getString("local_value");
      }
    }
    return "";
  }

  @Override
  public boolean isLocalEnabled() {
    if (storage != null) {
      if (storage.contains("local_enabled")) {
        return storage.getBoolean("local_enabled");
      }
    }
    return false;
  }

  @Override
  public boolean isForceRegister() {
    if (storage != null) {
      if (storage.contains("force_register")) {
        return storage.getBoolean("force_register");
      }
    }
    return false;
  }

  @Override
  public void registerValChanged(Context context, String key, String type, SettingsBase settings) {
    if (storage != null) {
      storage.registerValChanged(context, key, type, settings);
    }
  }
}
