package com.bytedance.push.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.push.notify.SettingsArgs;
import app.settings.api.SettingsSnapshot;

import org.json.JSONObject;

/**
 * Keeps PushOnlineSettings values in the backing settings storage; updateSettings stores the
 * switches found in the newest settings JSON.
 */
public class PushOnlineSettings$$SettingImpl implements PushOnlineSettings {
  /**
   * When null, updates are dropped and the getters fall back to their defaults.
   */
  public SettingsArgs storage;

  public PushOnlineSettings$$SettingImpl(SettingsArgs args) {
    this.storage = args;
  }

  @Override
  public boolean isRegisterDisabled() {
    if (storage != null) {
      if (storage.contains("disable_register")) {
        return storage.getBoolean("disable_register");
      }
    }
    return false;
  }

  @Override
  public boolean isOnlineEnabled() {
    if (storage != null) {
      if (storage.contains("online_enabled")) {
        return storage.getBoolean("online_enabled");
      }
    }
    return false;
  }

  @Override
  public boolean isRemoveAutoBoot() {
    if (storage != null) {
      if (storage.contains("remove_auto_boot_v2")) {
        return storage.getBoolean("remove_auto_boot_v2");
      }
    }
    return false;
  }

  @Override
  public boolean needControlMiuiFlares() {
    if (storage != null) {
      if (storage.contains("need_control_miui_flares_v2")) {
        return storage.getBoolean("need_control_miui_flares_v2");
      }
    }
    return false;
  }

  @Override
  public void updateSettings(SettingsSnapshot settings) {
    if (settings != null) {
      updateSettings(null, settings.values);
    }
  }

  /**
   * A null JSON keeps what storage holds; keys missing from the JSON keep their stored values.
   */
  @Override
  public void updateSettings(Context context, JSONObject settings) {
    if (settings == null || storage == null) {
      return;
    }
    SharedPreferences.Editor editor = storage.edit();
    if (settings.has("disable_register")) {
      editor.putBoolean("disable_register", settings.optBoolean("disable_register"));
    }
    if (settings.has("online_enabled")) {
      editor.putBoolean("online_enabled", settings.optBoolean("online_enabled"));
    }
    if (settings.has("remove_auto_boot_v2")) {
      editor.putBoolean("remove_auto_boot_v2", settings.optBoolean("remove_auto_boot_v2"));
    }
    if (settings.has("need_control_miui_flares_v2")) {
      editor.putBoolean("need_control_miui_flares_v2", settings.optBoolean("need_control_miui_flares_v2"));
    }
    editor.apply();
  }
}
