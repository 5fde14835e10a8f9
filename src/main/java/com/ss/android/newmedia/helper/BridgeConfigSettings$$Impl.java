/*
 * Settings backend for the bridge_config entry. updateSettings(SettingsSnapshot) copies the raw
 * JSON string from a snapshot into the SettingsEditor and drops the cached model. getBridgeConfig
 * turns that string into a BridgeConfigModel through JsonConfigParser, or uses
 * DefaultConfigFactory when nothing is stored. Parsed models stay in mCachedSettings, so only the
 * first read after an update parses. The read and the write-plus-evict step both lock this
 * instance, so a read never returns a model older than the stored string. Every read also records
 * an A/B exposure for the key.
 */
package com.ss.android.newmedia.helper;

import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import app.service.locator.ServiceLocator;
import app.settings.abtest.AbTestManager;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsSnapshot;
import app.settings.defaults.SettingsDefaults;
import app.settings.core.ServiceFactory;
import app.settings.core.SettingsContextHolder;
import app.settings.core.SettingsManager;
import app.settings.core.SettingsMetaStore;
import app.util.CommonUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BridgeConfigSettings$$Impl implements BridgeConfigSettings {

    private AbTestManager mExposedManager;
    private IEnsure iEnsure;
    private SettingsEditor mStorage;
    /**
     * Maps the settings key to its parsed model; filled by getBridgeConfig and cleared for the key
     * by updateSettings.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();

    /**
     * Builds the two helper classes on request for ServiceLocator.getOrCreate; any other class
     * yields null.
     */
    private final ServiceFactory mInstanceCreator = new ServiceFactory() {
        @Override
        public <T> T create(Class<T> targetClass) {
            if (targetClass == BridgeConfigModel.JsonConfigParser.class) {
                return (T) new BridgeConfigModel.JsonConfigParser();
            }
            if (targetClass == BridgeConfigModel.DefaultConfigFactory.class) {
                return (T) new BridgeConfigModel.DefaultConfigFactory();
            }

            return null;
        }
    };

    /**
     * storage may be null; reads then always return defaults, and snapshot updates return before
     * writing.
     */
    public BridgeConfigSettings$$Impl(SettingsEditor storage) {
        mStorage = storage;
        mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext());
        iEnsure = ServiceLocator.getService(IEnsure.class);
    }


    @Override
    public synchronized BridgeConfigModel getBridgeConfig() {
        // Exposure is recorded on every call, before the cache lookup, so cached reads count too.
        mExposedManager.recordExposure("bridge_config");
        // When tryMarkExposed returns true, a stack trace is reported with the key, elapsed time
        // and calling thread name.
        if (AbTestManager.tryMarkExposed("bridge_config") && iEnsure != null) {
            iEnsure.reportLogException(new Throwable(), "get settings key = " + "bridge_config" + " time = " + AbTestManager.updateElapsedTime() + " thread name = " + Thread.currentThread().getName());
        }
        // Cache hit returns the same model instance each time until updateSettings evicts it.
        if (mCachedSettings.containsKey("bridge_config")) {
            BridgeConfigModel value = (BridgeConfigModel) mCachedSettings.get("bridge_config");
            if (value == null) {
                value = app.settings.core.ServiceLocator.getOrCreate(BridgeConfigModel.DefaultConfigFactory.class, mInstanceCreator).createDefault();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null " + "bridge_config");
                }
            }
            return value;
        }

        System.currentTimeMillis();

        BridgeConfigModel defaultValue = null;
        String value;

        // Stored value is the raw JSON string written by updateSettings.
        if (mStorage != null && mStorage.contains("bridge_config")) {
            value = mStorage.getString("bridge_config");
            BridgeConfigModel.JsonConfigParser converter = app.settings.core.ServiceLocator.getOrCreate(BridgeConfigModel.JsonConfigParser.class, mInstanceCreator);
            try {
                // parseJson already handles JSONException itself, so this catch only sees other
                // runtime failures.
                defaultValue = converter.parseJson(value);
            } catch (Exception ex) {
                defaultValue = app.settings.core.ServiceLocator.getOrCreate(BridgeConfigModel.DefaultConfigFactory.class, mInstanceCreator).createDefault();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere(ex, "gson from json error" + value);
                }
                ex.printStackTrace();
            }
        } else {
            // No stored string: defaults are used and cached, but nothing is written back to
            // storage.
            defaultValue = app.settings.core.ServiceLocator.getOrCreate(BridgeConfigModel.DefaultConfigFactory.class, mInstanceCreator).createDefault();

        }

        // Cached even when it came from defaults, so a read before the first update keeps
        // returning defaults until updateSettings evicts the key.
        mCachedSettings.put("bridge_config", defaultValue);
        int mode = SettingsDefaults.SETTINGS_ENABLE_LOG;
        return defaultValue;

    }

    @Override
    public void updateSettings(SettingsSnapshot response) {
        SettingsMetaStore metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext());
        if (response == null) {
            // Version mismatch: load the shared snapshot and record the version. When
            // AbTestManager is enabled, it is recorded only if a snapshot was found, so an empty
            // load is retried next time.
            if (768639160 != metaStore.getPrefixVersion("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings")) {
                response = CommonUtils.getSettingsSnapshot("");
                try {
                    if (AbTestManager.enabled) {
                        if (response != null) {
                            metaStore.setPrefixVersion("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings", 768639160);
                        }
                    } else {
                        metaStore.setPrefixVersion("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings", 768639160);
                    }

                } catch (Throwable e) {
                    if (response != null) {
                        metaStore.setPrefixVersion("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings", 768639160);
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (metaStore.hasTokenChanged("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings", "")) {
                response = CommonUtils.getSettingsSnapshot("");
            } else {
                try {
                    //这里表示如果命中了旧feature 则修改一次 sp 并进行标记
                    if (response == null && AbTestManager.enabled && !metaStore.isSpMigrated("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings")) {
                        response = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("");
                        //表示只需要修改一次
                        metaStore.markSpMigrated("module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings");
                    }
                } catch (Throwable e) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }

        // Nothing to apply, or nowhere to store it; the token is not updated either.
        if (response == null || mStorage == null) {
            return;
        }

        JSONObject values = response.values;
        if (values != null) {
            //开始解析value
            if (values.has("bridge_config")) synchronized (this) {
                mStorage.putString("bridge_config", values.optString("bridge_config"));
                mCachedSettings.remove("bridge_config");
            }
        }


        // Runs even when the snapshot lacks bridge_config, so the token is still recorded for that
        // snapshot.
        mStorage.apply();
        String token = response.name;
        CommonUtils.putStringPref(metaStore.prefs, "module_bridge_config_com.ss.android.newmedia.helper.BridgeConfigSettings", token);
    }

    /**
     * No-argument refresh does nothing in this implementation.
     */
    @Override
    public void updateSettings() {

    }
}
