/*
 * Serves the "gaia_switch" setting as a GaiaSettingsModel. It reads raw JSON from the
 * SettingsEditor, parses it with Gson and caches the parsed object in mCachedSettings. If the key
 * is missing, the JSON does not parse or the result is null, it falls back to a new default model.
 * updateSettings(snapshot) writes fresh JSON into storage and evicts the cached object, so the
 * next getGaiaSettings call parses it again. When no snapshot is passed, SettingsMetaStore
 * version, token and migration flags decide whether one is fetched first.
 */
package com.bytedance.android.gaia.setting;

import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.CommonUtils;
import vendor.core.gaia.setting.model.GaiaSettingsDefaultProvider;
import vendor.core.gaia.setting.model.GaiaSettingsModel;
import vendor.core.platform.settings.config.SettingsRuntimeConfig;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsSnapshot;
import app.settings.abtest.AbTestManager;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsMetaStore;
import app.settings.core.SettingsManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GaiaSettings$$Impl implements GaiaSettings {

  /**
   * One shared Gson instance parses every stored JSON string.
   */
  private static final Gson GSON = new Gson();

  private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();

  private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();

  /**
   * Holds parsed models by setting key; updateSettings removes an entry whenever it stores new
   * JSON for that key.
   */
  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

  /**
   * Passed to ServiceLocator.getOrCreate; it builds only GaiaSettingsDefaultProvider and returns
   * null for any other class.
   */
  private final ServiceFactory mInstanceCreator = new ServiceFactory() {
    @Override
    public <T> T create(Class<T> clazz) {
      if (clazz == GaiaSettingsDefaultProvider.class) {
        return (T) new GaiaSettingsDefaultProvider();
      }
      return null;
    }

  };

  private SettingsEditor mStorage;

  private AbTestManager mExposedManager;

  private IEnsure iEnsure;

  /**
   * mStorage may be null; the getter then returns defaults and updateSettings(snapshot) returns
   * before applying anything.
   */
  public GaiaSettings$$Impl(SettingsEditor mStorage) {
    this.mStorage = mStorage;
    this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
    this.iEnsure = IEnsureWrapper.getInstance();
  }

  @Override
  public synchronized GaiaSettingsModel getGaiaSettings() {
    // Exposure is recorded on every read; when tryMarkExposed returns true, the read is also
    // reported through iEnsure with the key, time and thread name.
    this.mExposedManager.recordExposure("gaia_switch");
    if (AbTestManager.tryMarkExposed("gaia_switch")) {
        if(iEnsure != null){
            final java.util.Map<String, String> logMap = CommonUtils.singletonMap(
                    "settings_key", "gaia_switch");
            CommonUtils.putTimeAndThreadName(logMap, "settings_time", "settings_thread_name");
            iEnsure.ensureNotReachHere("get settings key = gaia_switch" , logMap);
        }
    }
    GaiaSettingsModel result = null;
    Object value = null;
    // A cache hit returns at once; the null guard below keeps the method from ever returning null.
    if (mCachedSettings.containsKey("gaia_switch")) {
      value = mCachedSettings.get("gaia_switch");
      result = (GaiaSettingsModel) value;
      if(result == null){
        // 无论什么时候都不能返回null 增加保护机制
        GaiaSettingsDefaultProvider p = ServiceLocator.getOrCreate(GaiaSettingsDefaultProvider.class, mInstanceCreator);
        result = new GaiaSettingsModel();
        if(iEnsure != null){
          iEnsure.ensureNotReachHere("value == null gaia_switch" );
        }
      }
      return result;
    }
    System.currentTimeMillis();
    // A null store is treated like a missing key.
    boolean storageHasKey = mStorage != null ? mStorage.contains("gaia_switch") : false;
    if (storageHasKey) {
      String json = mStorage.getString("gaia_switch");
      // When parsing fails, a fresh default model is used and cached below, so the bad JSON is not
      // parsed again until an update evicts it.
      try {
        result = (GaiaSettingsModel) GSON.fromJson(json, new TypeToken<GaiaSettingsModel>() {}.getType());
      } catch (Exception e) {
        GaiaSettingsDefaultProvider p = ServiceLocator.getOrCreate(GaiaSettingsDefaultProvider.class, mInstanceCreator);
        result = new GaiaSettingsModel();
        if(iEnsure != null){
          iEnsure.ensureNotReachHere(e ,"gson from json error" + json);
        }
        e.printStackTrace();
      }
    } else {
      GaiaSettingsDefaultProvider p = ServiceLocator.getOrCreate(GaiaSettingsDefaultProvider.class, mInstanceCreator);
      result = new GaiaSettingsModel();
    }
    // Gson can yield null (for example, from a null string); that result is not cached, so the
    // next call reads storage again.
    if (result != null) {
      mCachedSettings.put("gaia_switch" , result);
    } else {
      GaiaSettingsDefaultProvider p = ServiceLocator.getOrCreate(GaiaSettingsDefaultProvider.class, mInstanceCreator);
      result = new GaiaSettingsModel();
      if(iEnsure != null){
        iEnsure.ensureNotReachHere("value == null key = gaia_switch" );
      }
    }
    int runtimeMode = SettingsRuntimeConfig.mode;
    return result;
  }

  @Override
  public void updateSettings(SettingsSnapshot snapshot) {
    SettingsMetaStore metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());
    if (snapshot == null) {
      // A stored prefix version other than the fixed constant forces a reload. With
      // AbTestManager.enabled, the version is recorded only once a snapshot was actually obtained,
      // so a failed fetch is retried on the next call.
      boolean useOneSpWithName = metaStore.getPrefixVersion("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings") != 279381153;
      if (useOneSpWithName) {
        snapshot = CommonUtils.getSettingsSnapshot("");
        try {
          if (!AbTestManager.enabled) {
            metaStore.setPrefixVersion("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings", 279381153);
          } else if (snapshot != null) {
            metaStore.setPrefixVersion("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings", 279381153);
          }
        } catch (Throwable e) {
          if (snapshot != null) {
            metaStore.setPrefixVersion("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings", 279381153);
          }
          if (iEnsure != null) {
            iEnsure.ensureNotReachHere(e ,"isUseOneSpForAppSettingsStatic error");
          }
        }
      } else {
        // When the version matches, a changed token triggers a reload. Otherwise, with A/B testing
        // enabled, a snapshot is taken once from SettingsManager and the store is marked migrated.
        boolean tokenChanged = metaStore.hasTokenChanged("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings", "");
        if (tokenChanged) {
          snapshot = CommonUtils.getSettingsSnapshot("");
        } else {
          try {
            if (snapshot == null && AbTestManager.enabled && !metaStore.isSpMigrated("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings")) {
              SettingsManager provider = SettingsManager.getInstance(SettingsContextHolder.getAppContext());
              snapshot = provider.getSnapshot("");
              metaStore.markSpMigrated("gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings");
            }
          } catch (Throwable e) {
            if (iEnsure != null) {
              iEnsure.ensureNotReachHere(e ,"isUseOneSpForAppSettingsStatic error");
            }
          }
        }
      }
    }
    // Apply snapshot
    if (snapshot == null || mStorage == null) {
      return;
    }
    JSONObject snapshotValues = snapshot.values;
    if (snapshotValues != null) {
      // The key is rewritten only if the snapshot contains it. The raw string is stored and the
      // cached object evicted under the same lock as the synchronized getter, so a reader cannot
      // re-cache the old value mid-update.
      if (snapshotValues.has("gaia_switch")) synchronized (this) {
        String gaia_switchString = snapshotValues.optString("gaia_switch");
        mStorage.putString("gaia_switch", gaia_switchString);
        mCachedSettings.remove("gaia_switch");
      }
    }
    // Storage is committed even when the snapshot held no "gaia_switch" entry.
    mStorage.apply();
    String version = snapshot.name;
    // The snapshot name is saved as the version under the storage prefix key in the meta
    // preferences.
    CommonUtils.putStringPref(metaStore.prefs, "gaia_settings_com.bytedance.android.gaia.setting.GaiaSettings", version);
  }

  /**
   * The no-argument refresh does nothing in this implementation.
   */
  @Override
  public void updateSettings() {
  }

}
