/*
 * Implements the TtCoreDataTestSettings getter over a key-value SettingsEditor. It keeps an
 * in-memory cache of parsed TtCoreDataTestModel objects and uses SharedPrefsSettings as a legacy
 * source for migration. updateSettings(snapshot) writes the raw tt_core_data_test string into
 * storage and evicts the cached model. When passed null, it may first load a snapshot through
 * CommonUtils or the old SettingsManager, depending on a stored prefix version, token state and a
 * one-time migration flag in SettingsMetaStore. getTtCoreDataTest records an exposure and returns
 * a model from, in order: the cache, storage, a legacy source, or a new default. The result is
 * cached.
 */
package com.bytedance.article.baseapp.settings;

import android.content.SharedPreferences;

import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import app.config.model.TtCoreDataTestModel;
import j.g.settings.SharedPrefsSettings;
import app.settings.abtest.AbTestManager;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsReader;
import app.settings.api.SettingsSnapshot;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsMetaStore;
import app.settings.core.SettingsManager;
import app.settings.defaults.SettingsDefaults;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TtCoreDataTestSettings$$Impl implements TtCoreDataTestSettings {
 private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<String, Object>();

 private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<String, Object>();

 /**
  * Parsed models keyed by settings key. ConcurrentHashMap refuses null values, so each entry is a
  * model object. Writers synchronise on this map so that a storage write and its eviction happen
  * together.
  */
 private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

 /**
  * Older stores searched in order when the main storage lacks a key; the first one holding it is
  * copied forward.
  */
 private final ArrayList<SettingsReader> mMigrations = new ArrayList<SettingsReader>();

 private SettingsEditor mStorage;

 private static final Gson GSON = new Gson();

 /**
  * Creates the three classes this file requests from ServiceLocator; any other class yields null.
  */
 private final ServiceFactory mInstanceCreator = new ServiceFactory() {
  @Override
  public<T> T create(Class<T> cls) {
   if (cls == TtCoreDataTestModel.class) {
    return (T)new TtCoreDataTestModel();
   }
   if (cls == TtCoreDataTestModel.Parser.class) {
    return (T) new TtCoreDataTestModel.Parser();
   }
   if (cls == SharedPrefsSettings.class) {
    return (T) new SharedPrefsSettings();
   }

   return null;
  }
 };

 private AbTestManager mExposedManager;

 private IEnsure iEnsure;

 /**
  * The legacy reader is added last, so after construction mMigrations holds exactly one source.
  */
 public TtCoreDataTestSettings$$Impl(SettingsEditor editor) {
  this.mStorage = editor;
  mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
  iEnsure = IEnsureWrapper.getInstance();

  SharedPrefsSettings sp = ServiceLocator.getOrCreate(
                               SharedPrefsSettings.class, mInstanceCreator);
  mMigrations.add(sp);
 }

 @Override
 public void updateSettings(SettingsSnapshot settings) {
  SettingsMetaStore settingsMetaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());
  if (settings == null) {
   // The stored prefix version is compared with this constant. A mismatch reloads the snapshot
   // from CommonUtils and stores the constant, so the reload happens only once. With
   // AbTestManager.enabled, the version is stored only when a snapshot came back, so a failed load
   // is retried on a later call; otherwise it is stored unconditionally.
   int code = -1677670650;
   String prefix = "module_tt_core_data_test_com.bytedance.article.baseapp.settings.TtCoreDataTestSettings";
   int prefixVersion = settingsMetaStore.getPrefixVersion(prefix);
   if (code != prefixVersion) {
    settings = CommonUtils.getSettingsSnapshot("");
    try {
     if (AbTestManager.enabled) {
      if (settings != null) {
       settingsMetaStore.setPrefixVersion(prefix, code);
      }
     } else {
      settingsMetaStore.setPrefixVersion(prefix, code);
     }
    } catch (Throwable t) {
     // Any throwable is reported through iEnsure. The version is still stored if a snapshot was
     // obtained before the failure.
     if (settings != null) {
      settingsMetaStore.setPrefixVersion(prefix, code);
     }
     if (iEnsure != null) {
      iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
     }
    }
   } else {
    // The version is already current here. The snapshot is reloaded if the token changed.
    // Otherwise, once, the old SettingsManager snapshot is used and the prefix is marked migrated
    // so this path is not taken again.
    if (settingsMetaStore.hasTokenChanged(prefix, "")) {
     settings = CommonUtils.getSettingsSnapshot("");
    } else {
     try {
      if (settings == null && AbTestManager.enabled && !settingsMetaStore.isSpMigrated(prefix)) {
       // 尝试从老sp中获取历史缓存
       SettingsManager settingsStore = SettingsManager.getInstance(SettingsContextHolder.getAppContext());
       settings = settingsStore.getSnapshot("");
       // 将SP迁移标志位置为true
       settingsMetaStore.markSpMigrated(prefix);
      }
     } catch (Throwable t) {
      if (iEnsure != null) {
       iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
      }
     }
    }
   }
  }

  if (settings != null && mStorage != null) {
   JSONObject json = settings.values;
   // The storage write and the eviction run under the cache lock. A getter on its cache-miss path,
   // which takes the same lock, therefore sees either the old string with the old entry or the new
   // string with the entry gone.
   if (json != null && json.has("tt_core_data_test")) synchronized (mCachedSettings) {
    mStorage.putString("tt_core_data_test", json.optString("tt_core_data_test"));
    mCachedSettings.remove("tt_core_data_test");
   }
   // apply() runs even when the snapshot lacks the key. The snapshot's name is then recorded under
   // the prefix in the meta store's preferences.
   mStorage.apply();
   String settingsName = settings.name;
   String prefix = "module_tt_core_data_test_com.bytedance.article.baseapp.settings.TtCoreDataTestSettings";
   SharedPreferences sp = settingsMetaStore.prefs;
   CommonUtils.putStringPref(sp, prefix, settingsName);
  }
 }

 @Override
 public void updateSettings() {
 }

 @Override
 public TtCoreDataTestModel getTtCoreDataTest() {
  String key = "tt_core_data_test";
  // Every call records an exposure. When tryMarkExposed returns true and a reporter exists, a
  // report carrying the key, current time and thread name is sent.
  mExposedManager.recordExposure(key);
  if (AbTestManager.tryMarkExposed(key) && iEnsure != null) {
   HashMap<String, String> customDataList = CommonUtils.singletonMap("settings_key", key);
   // collect context here, may lead to low performance
   CommonUtils.putTimeAndThreadName(customDataList, "settings_time", "settings_thread_name");
   iEnsure.ensureNotReachHere("get settings key = " + key, customDataList);
  }
  TtCoreDataTestModel value;

  // The cache-hit path runs without the lock. Because the map holds no nulls, null here means the
  // entry was removed between containsKey and get, for example by updateSettings. A default model
  // is then returned and reported but not cached.
  if (mCachedSettings.containsKey(key)) {
   value = (TtCoreDataTestModel) mCachedSettings.get(key);
   if (value == null) {
    Objects.requireNonNull(ServiceLocator.getOrCreate(TtCoreDataTestModel.class, mInstanceCreator));
    value = new TtCoreDataTestModel();
    if (iEnsure != null) {
     iEnsure.ensureNotReachHere("value == null " + key);
    }
   }
  } else synchronized (mCachedSettings) {
   System.currentTimeMillis();
   // A parse failure from storage yields a default model that is still cached. The bad string is
   // therefore not reparsed until updateSettings evicts the entry.
   if (mStorage != null && mStorage.contains(key)) {
    // 从本地获取
    String string = mStorage.getString(key);
    TtCoreDataTestModel.Parser gson = ServiceLocator.getOrCreate(TtCoreDataTestModel.Parser.class, mInstanceCreator);
    try {
     value = gson.fromJson(string);
    } catch (Exception exception) {
     Objects.requireNonNull(ServiceLocator.getOrCreate(TtCoreDataTestModel.class, mInstanceCreator));
     value = new TtCoreDataTestModel();
     if (iEnsure != null) {
      iEnsure.ensureNotReachHere(exception, "gson from json error" + string);
     }
     exception.printStackTrace();
    }
   } else {
    // The first legacy source holding the key has its string copied into storage, parsed, cached
    // and returned early. If no source has it, or mStorage is null, a default model is cached
    // instead.
    for (SettingsReader source : mMigrations) {
     if (source.contains(key) && mStorage != null) {
      String str = source.getString(key);
      // 将老配置迁移到新的存储
      mStorage.putString(key, str);
      mStorage.apply();
      TtCoreDataTestModel.Parser gson = ServiceLocator.getOrCreate(TtCoreDataTestModel.Parser.class, mInstanceCreator);
      TtCoreDataTestModel migrated;
      try {
       migrated = gson.fromJson(str);
      } catch (Exception exception) {
       Objects.requireNonNull(ServiceLocator.getOrCreate(TtCoreDataTestModel.class, mInstanceCreator));
       migrated = new TtCoreDataTestModel();
       if (iEnsure != null) {
        iEnsure.ensureNotReachHere(exception, "gson from json error" + str);
       }
       exception.printStackTrace();
      }
      mCachedSettings.put(key, migrated);
      return migrated;
     }
    }

    Objects.requireNonNull(ServiceLocator.getOrCreate(TtCoreDataTestModel.class, mInstanceCreator));
    value = new TtCoreDataTestModel();
   }
   // 直接将最终结果写入缓存
   mCachedSettings.put(key, value);
   int enableLog = SettingsDefaults.SETTINGS_ENABLE_LOG;
  }
  return value;
 }
}
