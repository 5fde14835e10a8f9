/*
 * Looks up the permission settings for the gaia_permission_switch key on top of a SettingsEditor
 * store. getPermissionSettings records an exposure, then answers from an in-memory cache; failing
 * that, it parses the stored JSON string with Gson and caches the result, or else builds a default
 * PermissionConfig. Each fallback is reported through IEnsure when one exists. updateSettings
 * takes a SettingsSnapshot from its argument or loads one based on stored version and migration
 * metadata. It writes the raw value into storage, drops the cached object so the next read parses
 * it again, and saves the snapshot name as the token.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.host.core.common.app.permission.setting.PermissionConfig;
import app.host.core.common.app.permission.setting.PermissionConfigDefault;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsSnapshot;
import app.settings.abtest.AbTestManager;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsMetaStore;
import app.settings.core.SettingsManager;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PermissionSettings$$Impl implements com.ss.android.common.app.permission.setting.PermissionSettings {
    private final ConcurrentHashMap<String, Object> mStickySettings;
    private final ConcurrentHashMap<String, Object> mTransientSettings;
    /**
     * Holds parsed PermissionConfig objects by key; updateSettings removes the entry so that a
     * newly stored value is parsed on the next read.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings;
    private final ServiceFactory mInstanceCreator;
    private SettingsEditor mStorage;
    private static final Gson GSON= new Gson();
    private AbTestManager mExposedManager;
    private IEnsure iEnsure;

    public PermissionSettings$$Impl(SettingsEditor stickyStorage) {
        mStickySettings = new ConcurrentHashMap<>();
        mTransientSettings = new ConcurrentHashMap<>();
        mCachedSettings = new ConcurrentHashMap<>();
        // Factory handed to ServiceLocator.getOrCreate; it builds a PermissionConfigDefault when
        // asked for that class and returns null for any other class.
        mInstanceCreator = new ServiceFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T create(Class<T> provider) {
                if (provider == PermissionConfigDefault.class) {
                    return (T) new PermissionConfigDefault();
                }
                return null;
            }
        };
        this.mStorage = stickyStorage;
        this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
        this.iEnsure = IEnsureWrapper.getInstance();
    }

    @Override
    public synchronized PermissionConfig getPermissionSettings() {
        mExposedManager.recordExposure("gaia_permission_switch");
        // When tryMarkExposed returns true, the read is reported with the key, the time and the
        // thread name attached.
        if (AbTestManager.tryMarkExposed("gaia_permission_switch")) {
            if (iEnsure != null) {
                HashMap<String, String> extra = CommonUtils.singletonMap("settings_key", "gaia_permission_switch");
                CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name");
                iEnsure.ensureNotReachHere("get settings key = gaia_permission_switch", extra);
            }
        }
        // A cached entry takes precedence; if it reads back as null, a fresh default is returned
        // and reported but not cached.
        if (mCachedSettings.containsKey("gaia_permission_switch")) {
            PermissionConfig settingsValue = (PermissionConfig) mCachedSettings.get("gaia_permission_switch");
            if (settingsValue != null) {
                return settingsValue;
            } else {
                PermissionConfig value = ServiceLocator.getOrCreate(PermissionConfigDefault.class, mInstanceCreator).createDefault();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null " + "gaia_permission_switch");
                }
                return value;
            }
        }
        if (mStorage != null && mStorage.contains("gaia_permission_switch")) {
            PermissionConfig value = null;
                final String settingsValue = mStorage.getString("gaia_permission_switch");
                try {
                    // A Gson error falls back to a default, which is then cached like a parsed
                    // value. Gson returns null for an empty string, and that case takes the branch
                    // below: a default is returned without being cached.
                    value = GSON.fromJson(settingsValue, new TypeToken<PermissionConfig>(){}.getType());
                } catch (Exception e) {
                    final PermissionConfig defaultValue = ServiceLocator.getOrCreate(PermissionConfigDefault.class, mInstanceCreator).createDefault();
                    value = defaultValue;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error" + settingsValue);
                    }
                    e.printStackTrace();
                }
            if (value != null) {
                mCachedSettings.put("gaia_permission_switch", value);
            }
            else {
                final PermissionConfig defaultValue = ServiceLocator.getOrCreate(PermissionConfigDefault.class, mInstanceCreator).createDefault();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null key = " + "gaia_permission_switch");
                }
                return defaultValue;
            }
            return value;
        }
        // With nothing cached or stored, a default is built and cached, so later reads skip
        // storage until updateSettings removes it.
        PermissionConfig returnValue = ServiceLocator.getOrCreate(PermissionConfigDefault.class, mInstanceCreator).createDefault();
        if (returnValue != null) {
            mCachedSettings.put("gaia_permission_switch", returnValue);
        } else {
            returnValue = ServiceLocator.getOrCreate(PermissionConfigDefault.class, mInstanceCreator).createDefault();
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere("value == null key = " + "gaia_permission_switch");
            }
        }
        return returnValue;
    }

    @Override
    public void updateSettings(SettingsSnapshot snapshot) {
        SettingsMetaStore settingsMeta = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());
        // With no snapshot given, the path depends on the prefix version stored under this class's
        // key. When it equals the constant, a snapshot is loaded only if the token changed or,
        // with AbTestManager enabled, a migration from SettingsManager is still pending; otherwise
        // a snapshot is loaded and the constant recorded.
        if (snapshot == null) {
            if (-183004137 == settingsMeta.getPrefixVersion("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings")) {
                if (settingsMeta.hasTokenChanged("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", "")) {
                    snapshot = CommonUtils.getSettingsSnapshot("");
                } else {
                    try {
                        // Once markSpMigrated has run, the isSpMigrated check keeps this migration
                        // from repeating. Errors are reported and leave snapshot null.
                        if (snapshot == null && AbTestManager.enabled && !settingsMeta.isSpMigrated("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings")) {
                            SettingsManager deprecatedSettings = SettingsManager.getInstance(SettingsContextHolder.getAppContext());
                            snapshot = deprecatedSettings.getSnapshot("");
                            settingsMeta.markSpMigrated("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings");
                        }
                    } catch (Throwable error) {
                        if (iEnsure != null) {
                            iEnsure.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error");
                        }
                    }
                }
            } else {
                snapshot = CommonUtils.getSettingsSnapshot("");
                try {
                    // With AbTestManager enabled, the version is recorded only when a snapshot was
                    // found, so an empty load takes this branch again on the next call; when
                    // disabled, the version is recorded regardless.
                    if (AbTestManager.enabled) {
                        if (snapshot != null) {
                            settingsMeta.setPrefixVersion("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", -183004137);
                        }
                    } else {
                        settingsMeta.setPrefixVersion("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", -183004137);
                    }
                } catch (Throwable error) {
                    if (snapshot != null) {
                        settingsMeta.setPrefixVersion("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", -183004137);
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }

        // Without a snapshot or a storage object nothing is written and the token stays as it was.
        if (snapshot != null && mStorage != null) {
            JSONObject settings = snapshot.values;
            // The value is stored as its raw string, and the cached object is removed under the
            // same lock that getPermissionSettings holds, so the next read parses it from storage.
            if (settings != null && settings.has("gaia_permission_switch")) synchronized (this) {
                mStorage.putString("gaia_permission_switch", settings.optString("gaia_permission_switch"));
                mCachedSettings.remove("gaia_permission_switch");
            }
            // apply runs and the token is saved even when the snapshot does not contain the key.
            mStorage.apply();
            String token = snapshot.name;
            // The snapshot name is saved as the token under the same meta key that the version and
            // migration checks use.
            CommonUtils.putStringPref(settingsMeta.prefs, "gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", token);
        }
    }


    /**
     * Parameterless overload that does nothing; updates go through
     * updateSettings(SettingsSnapshot).
     */
    public void updateSettings() {
    }
}
