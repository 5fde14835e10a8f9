/*
 * Implements BDAuditSettings by keeping the audit config JSON under one key in a SettingsEditor
 * store and handing out parsed BDAuditConfig objects through a per-instance cache. updateSettings
 * writes a new JSON string from a settings snapshot and drops the cached object while holding the
 * cache's lock. getBDAuditSettings then misses the cache, parses the store again and caches the
 * result. When the store lacks the key, the value is copied once from a SharedPrefsSettings
 * source. Parse failures and missing values fall back to DefaultConfigProvider's default config,
 * with a report through IEnsure when one is present.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import privacy.config.DefaultConfigProvider;
import app.settings.api.SettingsReader;
import app.settings.api.SettingsSnapshot;
import app.settings.api.SettingsEditor;
import app.settings.abtest.AbTestManager;
import app.settings.core.ServiceLocator;
import app.settings.core.ServiceFactory;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsManager;
import app.settings.core.SettingsMetaStore;
import j.g.settings.SharedPrefsSettings;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BDAuditSettings$$Impl implements BDAuditSettings {
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    /**
     * Maps the settings key to its parsed config. It is also the lock shared by the slow read path
     * and updateSettings, so a rewrite and a re-parse never interleave.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private SettingsEditor mStorage;
    /**
     * Sources consulted in order, only when mStorage lacks the key; the constructor adds only
     * SharedPrefsSettings.
     */
    private final ArrayList<SettingsReader> mMigrations = new ArrayList();
    private AbTestManager mExposedManager;
    /**
     * Factory passed to ServiceLocator.getOrCreate for the two classes this class requests; any
     * other class yields null.
     */
    private final ServiceFactory mInstanceCreator = new ServiceFactory() {
        @Override
        public <T> T create(Class<T> serviceClass) {
            if (serviceClass == DefaultConfigProvider.class) {
                return (T) (new DefaultConfigProvider());
            } else {
                return serviceClass == SharedPrefsSettings.class ? (T) (new SharedPrefsSettings()) : null;
            }
        }
    };
    private IEnsure iEnsure;

    /**
     * storage may be null. Reads then always end in the default config, and updateSettings writes
     * nothing.
     */
    public BDAuditSettings$$Impl(SettingsEditor storage) {
        this.mStorage = storage;
        this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
        this.iEnsure = IEnsureWrapper.getInstance();
        this.mMigrations.add(ServiceLocator.getOrCreate(SharedPrefsSettings.class, this.mInstanceCreator));
    }

    @Override
    public BDAuditConfig getBDAuditSettings() {
        this.mExposedManager.recordExposure("bdaudit_sdk_settings");
        // When tryMarkExposed returns true and an IEnsure exists, this read is reported with the
        // key, the current time and the thread name.
        if (AbTestManager.tryMarkExposed("bdaudit_sdk_settings") && this.iEnsure != null) {
            HashMap map = CommonUtils.singletonMap("settings_key", "bdaudit_sdk_settings");
            CommonUtils.putTimeAndThreadName(map, "settings_time", "settings_thread_name");
            this.iEnsure.ensureNotReachHere("get settings key = bdaudit_sdk_settings", map);
        }

        BDAuditConfig config;
        // Fast path with no lock.
        if (this.mCachedSettings.containsKey("bdaudit_sdk_settings")) {
            config = (BDAuditConfig)this.mCachedSettings.get("bdaudit_sdk_settings");
            // ConcurrentHashMap stores no null values, so null here means updateSettings removed
            // the entry between containsKey and get. The default is returned without caching it.
            if (config == null) {
                config = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
                if (this.iEnsure != null) {
                    this.iEnsure.ensureNotReachHere("value == null bdaudit_sdk_settings");
                }
            }
        } else synchronized (this.mCachedSettings) {
            // Slow path: the stored JSON takes precedence over every migration source.
            if (this.mStorage != null && this.mStorage.contains("bdaudit_sdk_settings")) {
                String json = this.mStorage.getString("bdaudit_sdk_settings");

                try {
                    // If the JSON is unparsable, the catch substitutes the default. If Gson
                    // returns null, the check further down substitutes it.
                    config = (BDAuditConfig)GSON.fromJson(json, new TypeToken<BDAuditConfig>() {
                    }.getType());
                } catch (Exception e) {
                    config = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
                    if (this.iEnsure != null) {
                        this.iEnsure.ensureNotReachHere(e, "gson from json error" + json);
                    }

                    e.printStackTrace();
                }
            } else {
                // migrate the value from the first source that has it, then return it
                for (SettingsReader migration : this.mMigrations) {
                    // Requires mStorage, so without a store no migration happens and the default
                    // is used.
                    if (migration.contains("bdaudit_sdk_settings") && this.mStorage != null) {
                        String json = migration.getString("bdaudit_sdk_settings");
                        // The raw JSON is persisted before parsing, so after this call the key is
                        // in storage and later misses take the storage branch.
                        this.mStorage.putString("bdaudit_sdk_settings", json);
                        this.mStorage.apply();

                        BDAuditConfig migratedConfig;
                        try {
                            migratedConfig = (BDAuditConfig)GSON.fromJson(json, new TypeToken<BDAuditConfig>() {
                            }.getType());
                        } catch (Exception e) {
                            migratedConfig = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
                            if (this.iEnsure != null) {
                                this.iEnsure.ensureNotReachHere(e, "gson from json error" + json);
                            }

                            e.printStackTrace();
                        }

                        if (migratedConfig != null) {
                            this.mCachedSettings.put("bdaudit_sdk_settings", migratedConfig);
                        } else {
                            migratedConfig = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
                            if (this.iEnsure != null) {
                                this.iEnsure.ensureNotReachHere("value == null str = " + json);
                            }
                        }

                        // Returns from inside the synchronized block and skips the caching step
                        // below, which is why this branch caches on its own.
                        return migratedConfig;
                    }
                }

                // No source had the key. The default is cached below, so later calls stay on the
                // fast path until updateSettings removes it.
                config = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
            }

            if (config != null) {
                this.mCachedSettings.put("bdaudit_sdk_settings", config);
            } else {
                config = ServiceLocator.getOrCreate(DefaultConfigProvider.class, this.mInstanceCreator).createDefaultConfig();
                if (this.iEnsure != null) {
                    this.iEnsure.ensureNotReachHere("value == null key = bdaudit_sdk_settings");
                }
            }
        }

        return config;
    }

    @Override
    public void updateSettings(SettingsSnapshot snapshot) {
        SettingsMetaStore metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());
        if (snapshot == null) {
            // A stored prefix version different from this constant forces a fresh snapshot.
            // Recording the constant stops the refetch on later calls.
            if (1111538734 != metaStore.getPrefixVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings")) {
                snapshot = CommonUtils.getSettingsSnapshot("");
                try {
                    // With AbTestManager.enabled, the version is recorded only when a snapshot
                    // arrived, so a null result is retried next time. Otherwise it is recorded
                    // either way.
                    if (AbTestManager.enabled) {
                        if (snapshot != null) {
                            metaStore.setPrefixVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", 1111538734);
                        }
                    } else {
                        metaStore.setPrefixVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", 1111538734);
                    }
                } catch (Throwable e) {
                    if (snapshot != null) {
                        metaStore.setPrefixVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", 1111538734);
                    }

                    if (this.iEnsure != null) {
                        this.iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (metaStore.hasTokenChanged("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", "")) {
                snapshot = CommonUtils.getSettingsSnapshot("");
            } else {
                try {
                    // One-time move to the SettingsManager snapshot, guarded by the migrated flag
                    // so it runs at most once per key.
                    if (snapshot == null && AbTestManager.enabled && !metaStore.isSpMigrated("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings")) {
                        snapshot = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("");
                        metaStore.markSpMigrated("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings");
                    }
                } catch (Throwable e) {
                    if (this.iEnsure != null) {
                        this.iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }

        if (snapshot != null && this.mStorage != null) {
            JSONObject values = snapshot.values;
            // The old cached object is removed under the same lock the slow read path holds. This
            // prevents a reader from caching the value from before the write.
            if (values != null && values.has("bdaudit_sdk_settings")) synchronized (this.mCachedSettings) {
                // optString gives the JSON text when the value is a nested object, which
                // getBDAuditSettings later parses with Gson.
                this.mStorage.putString("bdaudit_sdk_settings", values.optString("bdaudit_sdk_settings"));
                this.mCachedSettings.remove("bdaudit_sdk_settings");
            }

            // Runs even when the snapshot lacks the key, and the snapshot name is still recorded
            // below.
            this.mStorage.apply();
            String name = snapshot.name;
            CommonUtils.putStringPref(metaStore.prefs, "module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", name);
        }
    }

    public void updateSettings() {
    }
}
