package com.bytedance.push.settings;

import android.content.Context;

import app.push.notify.SettingsArgs;

/**
 * Keeps the AliveOnlineSettings switches in the backing settings storage, one boolean each.
 */
public class AliveOnlineSettings$$SettingImpl implements AliveOnlineSettings {
  /**
   * When null, the switches are not stored.
   */
  public SettingsArgs storage;

  public AliveOnlineSettings$$SettingImpl(Context context, SettingsArgs args) {
    this.storage = args;
  }

  private void put(String key, boolean enabled) {
    if (storage != null) {
      storage.edit().putBoolean(key, enabled).apply();
    }
  }

  @Override
  public void OooO0Oo(boolean enabled) {
    put("alive_online_OooO0Oo", enabled);
  }

  @Override
  public void OooO0OO(boolean enabled) {
    put("alive_online_OooO0OO", enabled);
  }

  @Override
  public void OooOO0o(boolean enabled) {
    put("alive_online_OooOO0o", enabled);
  }

  @Override
  public void OooOOo0(boolean enabled) {
    put("alive_online_OooOOo0", enabled);
  }
}
