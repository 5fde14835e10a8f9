/*
 * Stores the night_mode_config flag in a SettingsEditor and, when the storage lacks the key,
 * copies it once from the older SharedPrefsSettings or LocalSettings2 readers. The getter falls
 * back to false when no source has the value or the storage is null, and the setter writes and
 * applies straight away.
 */
package com.ss.android.theme;

import com.google.gson.Gson;

import app.reflect.TraceUtils;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsReader;
import app.settings.core.ServiceLocator;
import app.settings.core.ServiceFactory;
import j.g.settings.SharedPrefsSettings;
import j.g.settings.LocalSettings2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NightModeLocalSetting$$Impl implements NightModeLocalSetting {
  private static final Gson GSON = new Gson();

  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

  private final ArrayList<SettingsReader> mMigrations = new ArrayList<SettingsReader>();

  /**
   * Gives ServiceLocator a new instance for the two migration reader classes and null for any
   * other class.
   */
  private final ServiceFactory mInstanceCreator = new ServiceFactory() {
    @Override
    public <T> T create(Class<T> param1Class) {
      if (param1Class == SharedPrefsSettings.class)
        return (T)new SharedPrefsSettings();
      if (param1Class == LocalSettings2.class)
        return (T)new LocalSettings2();
      return null;
    }
  };

  private SettingsEditor mStorage;

  public NightModeLocalSetting$$Impl(SettingsEditor paramSettingsEditor) {
    this.mStorage = paramSettingsEditor;
    // Order matters: SharedPrefsSettings is checked before LocalSettings2.
    this.mMigrations.add(ServiceLocator.getOrCreate(SharedPrefsSettings.class, this.mInstanceCreator));
    this.mMigrations.add(ServiceLocator.getOrCreate(LocalSettings2.class, this.mInstanceCreator));
  }

  @Override
  public boolean getNightModeConfig() {
    boolean bool = false;
    SettingsEditor settingsEditor2 = this.mStorage;
    // A value already in storage always wins over the migration sources.
    if (settingsEditor2 != null && settingsEditor2.contains("night_mode_config")) {
      bool = this.mStorage.getBoolean("night_mode_config");
    } else {
      // Copies the value from the first migration source that has it into the storage.
      for (SettingsReader settingsMigration : this.mMigrations) {
        if (settingsMigration.contains("night_mode_config")) {
          SettingsEditor settingsEditor = this.mStorage;
          if (settingsEditor != null) {
            // After the copy and apply, later reads find the key in storage and skip the migration
            // loop.
            boolean bool1 = TraceUtils.getBooleanFlag(settingsMigration, "night_mode_config");
            settingsEditor.putBoolean("night_mode_config", bool1);
            this.mStorage.apply();
            bool = bool1;
            return bool;
          }
        }
      }
    }
    // Reached with false when no source has the key, or when the storage is null, because then
    // nothing is copied or returned in the loop.
    return bool;
  }

  @Override
  public void setNightModeConfig(boolean paramBoolean) {
    SettingsEditor settingsEditor = this.mStorage;
    if (settingsEditor != null) {
      // With a null storage the value is dropped.
      settingsEditor.putBoolean("night_mode_config", paramBoolean);
      this.mStorage.apply();
    }
  }
}
