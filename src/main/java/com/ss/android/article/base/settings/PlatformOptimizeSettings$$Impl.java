/*
 * Backs the platform optimize config setting with a persistent editor and an in-memory cache.
 * updateSettings copies the raw JSON string for tt_platform_optimize_config from a snapshot into
 * storage and evicts the cached object. The getter then parses the stored string with Gson on its
 * next call and caches the result. When storage lacks the key or parsing fails, a default config
 * comes from PlatformOptimizeConfigProvider through ServiceLocator. The getter and the
 * write-and-evict step both lock the instance, so a read cannot interleave with that step.
 */
package com.ss.android.article.base.settings;

import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.platform.config.PlatformOptimizeConfig;
import app.platform.config.PlatformOptimizeConfigProvider;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsSnapshot;
import app.settings.abtest.AbTestManager;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsManager;
import app.settings.core.SettingsMetaStore;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PlatformOptimizeSettings$$Impl implements PlatformOptimizeSettings {

    /**
     * A single Gson instance, shared by all instances, parses the stored JSON.
     */
    private static final Gson GSON = new Gson();

    /**
     * Holds the raw JSON; when null, the getter returns the provider default and updateSettings
     * writes nothing to it.
     */
    private SettingsEditor mStorage;

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();

    /**
     * Parsed configs keyed by setting name; filled by the getter and cleared per key by
     * updateSettings.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    /**
     * Passed to ServiceLocator.getOrCreate; it builds a PlatformOptimizeConfigProvider for that
     * class and returns null for any other class.
     */
    private final ServiceFactory mInstanceCreator = new ServiceFactory() {
        @Override
        public <T> T create(Class<T> clazz) {
            if (clazz == PlatformOptimizeConfigProvider.class) {
                return (T) new PlatformOptimizeConfigProvider();
            }
            return null;
        }
    };

    private AbTestManager mExposedManager;

    private IEnsure iEnsure;

    /**
     * Exposure tracking and error reporting are bound here; iEnsure may still be null, and every
     * use checks it first.
     */
    public PlatformOptimizeSettings$$Impl(SettingsEditor editor) {
        this.mStorage = editor;
        this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
        this.iEnsure = IEnsureWrapper.getInstance();
    }

    @Override
    public synchronized PlatformOptimizeConfig getTouchDelegateHelperConfig() {
        String fullKey = "tt_platform_optimize_config";
        // Each call records an exposure, and a diagnostic carrying the key, time and thread name
        // is sent only when tryMarkExposed returns true.
        mExposedManager.recordExposure(fullKey);
        if (AbTestManager.tryMarkExposed(fullKey) && null != iEnsure) {
            final HashMap hashMap = CommonUtils.singletonMap("settings_key", fullKey);
            CommonUtils.putTimeAndThreadName(hashMap, "settings_time", "settings_thread_name");
            iEnsure.ensureNotReachHere("get settings key = " + fullKey, hashMap);
        }
        // A cache hit returns without reading storage.
        if (mCachedSettings.containsKey(fullKey)) {
            PlatformOptimizeConfig value = (PlatformOptimizeConfig) mCachedSettings.get(fullKey);
            if (value == null) {
                value = ServiceLocator.getOrCreate(PlatformOptimizeConfigProvider.class, mInstanceCreator).createConfig();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null " + fullKey);
                }
            }
            return value;
        }

        PlatformOptimizeConfig value = null;
        // A missing editor or a missing key falls back to the provider default, which is then
        // cached.
        if (mStorage != null && mStorage.contains(fullKey)) {
            String json = mStorage.getString(fullKey);
            try {
                // The stored value is the raw JSON string written by updateSettings; a malformed
                // string lands in the catch and yields the default.
                value = GSON.fromJson(json, new TypeToken<PlatformOptimizeConfig>(){}.getType());
            } catch (Exception e) {
                value = ServiceLocator.getOrCreate(PlatformOptimizeConfigProvider.class, mInstanceCreator).createConfig();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere(e, "gson from json error" + json);
                }
                e.printStackTrace();
            }
        } else {
            value = ServiceLocator.getOrCreate(PlatformOptimizeConfigProvider.class, mInstanceCreator).createConfig();
        }

        // Only non-null results are cached; Gson returns null for an empty string or the JSON
        // literal null, so those cases fall through here.
        if (value != null) {
            this.mCachedSettings.put(fullKey, value);
            return value;
        }

        // A fresh default is built and reported on each such call, because the null result was
        // never cached.
        value = ServiceLocator.getOrCreate(PlatformOptimizeConfigProvider.class, mInstanceCreator).createConfig();
        if (iEnsure != null) {
            iEnsure.ensureNotReachHere("value == null key = " + fullKey);
        }
        return value;
    }

    @Override
    public void updateSettings(SettingsSnapshot settingsSnapshot) {
        // The meta store keeps the version, token and migration flags under the fully qualified
        // settings key.
        final SettingsMetaStore metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());

        // With no snapshot passed in, the source depends on the stored prefix version and on the
        // token state.
        if (settingsSnapshot == null) {
            // The stored version differs from the constant, so the snapshot is loaded and the
            // constant stored, which sends later calls to the else branch.
            if (-1249314825 != metaStore.getPrefixVersion("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings")) {
                settingsSnapshot = CommonUtils.getSettingsSnapshot("");
                try {
                    // With AbTestManager.enabled the version is stored only if a snapshot was
                    // found; otherwise it is stored unconditionally.
                    if (AbTestManager.enabled) {
                        if (null != settingsSnapshot) {
                            metaStore.setPrefixVersion("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings", -1249314825);
                        }
                    } else {
                        metaStore.setPrefixVersion("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings", -1249314825);
                    }
                } catch (Throwable t) {
                    // If loading fails, the version is still stored when a snapshot was obtained,
                    // and the error is reported.
                    if (null != settingsSnapshot) {
                        metaStore.setPrefixVersion("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings", -1249314825);
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else {
                // The version matches and the token is unchanged: load from SettingsManager at
                // most once, guarded by the migration flag; otherwise the snapshot stays null and
                // nothing is written.
                if (!metaStore.hasTokenChanged("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings", "")) {
                    try {
                        if (null == settingsSnapshot && AbTestManager.enabled) {
                            // Load once from the shared settings store if not migrated yet
                            if (!metaStore.isSpMigrated("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings")) {
                                settingsSnapshot = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("");
                                metaStore.markSpMigrated("platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings");
                            }
                        }
                    } catch (Throwable t) {
                        if (iEnsure != null) {
                            iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
                        }
                    }
                } else {
                    // A changed token forces a fresh snapshot load.
                    settingsSnapshot = CommonUtils.getSettingsSnapshot("");
                }
            }
        }

        if (null != settingsSnapshot) {
          if (mStorage != null) {
            JSONObject settings = settingsSnapshot.values;
            // Storage is rewritten only when the snapshot carries the key; writing and evicting
            // under the instance lock means the getter sees either the old cached object or the
            // new JSON.
            if (settings != null && settings.has("tt_platform_optimize_config")) synchronized (this) {
                this.mStorage.putString("tt_platform_optimize_config", settings.optString("tt_platform_optimize_config"));
                this.mCachedSettings.remove("tt_platform_optimize_config");
            }

            // Edits are applied even when the key was absent, and the snapshot name is then
            // recorded in the meta store prefs under the class key.
            mStorage.apply();

            CommonUtils.putStringPref(metaStore.prefs, "platform_optimize_settings_com.ss.android.article.base.settings.PlatformOptimizeSettings", settingsSnapshot.name);
          }
        }
    }

    /**
     * Empty no-argument overload; it reads and writes nothing.
     */
    public void updateSettings() {

    }
}
