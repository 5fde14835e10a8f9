/*
 * Implements the settings interface on top of a key-value editor. updateSettings copies the
 * strategy config's raw JSON string from a snapshot into storage. lynxStrategyConfigs parses that
 * string on demand and caches the result. When no snapshot is passed, updateSettings uses a stored
 * prefix version, a token and a migration flag to decide whether to fetch one itself. Each write
 * removes the cached entry so the next read reparses the new string, and every read records an
 * exposure.
 */
package com.bytedance.android.pi.pilynx.lynx.setting

import app.util.CommonUtils
import lynx.offline.LynxStrategyConfig
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class `LynxStrategySettings$$Impl`(private val mStorage: SettingsEditor?) : LynxStrategySettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Supplies the config instance that ServiceLocator uses for parsing; a request for any other
     * class gets null.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(serviceClass: Class<T>?): T? {
            return if (serviceClass == LynxStrategyConfig::class.java) {
                LynxStrategyConfig() as T
            } else {
                null
            }
        }
    }
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    companion object {
        private val GSON = Gson()
    }

    /**
     * Returns the cached object if present and otherwise parses the stored string. A missing key
     * or null storage yields null, which is not cached, so each later call tries storage again.
     */
    override fun lynxStrategyConfigs(): LynxStrategyConfig? {
        var tValue: LynxStrategyConfig?
        this.mExposedManager.recordExposure("pi_lynx_strategy_configs")
        if (AbTestManager.tryMarkExposed("pi_lynx_strategy_configs") && iEnsure != null) {
            val extra = CommonUtils.singletonMap("settings_key", "pi_lynx_strategy_configs")
            CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name")
            iEnsure.ensureNotReachHere("get settings key = pi_lynx_strategy_configs", extra)
        }
        val cached = mCachedSettings["pi_lynx_strategy_configs"]
        if (cached != null) {
            return cached as LynxStrategyConfig
        }
        if (this.mStorage?.contains("pi_lynx_strategy_configs") == true) {
            tValue = ServiceLocator.getOrCreate(LynxStrategyConfig::class.java, mInstanceCreator).parse(
                this.mStorage.getString("pi_lynx_strategy_configs")
            ) as LynxStrategyConfig
        } else {
            tValue = null;
        }
        if (tValue == null) {
            return tValue;
        }
        mCachedSettings.put("pi_lynx_strategy_configs", tValue as LynxStrategyConfig)
        return tValue

    }

    fun updateSettings() {
    }

    override fun updateSettings(snapshot: SettingsSnapshot?) {
        val store = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        var fetchedSnapshot = snapshot
        val clsKey = "pi_lynx_strategy_settings_com.bytedance.android.pi.pilynx.lynx.setting.LynxStrategySettings"

        // reload from the local store when the settings version or token changed
        if (fetchedSnapshot == null) {
            val currPVersion: Int = 931721735
            val oldPVersion: Int = store.getPrefixVersion(clsKey)

            // A mismatch with the version saved under clsKey forces a fresh snapshot fetch.
            if (currPVersion != oldPVersion) {
                fetchedSnapshot = CommonUtils.getSettingsSnapshot("")

                try {
                    // With AbTestManager enabled, the version is saved only if a snapshot was
                    // obtained, so a failed fetch is retried on the next call. Otherwise it is
                    // saved regardless.
                    if (AbTestManager.enabled) {
                        if (fetchedSnapshot != null) {
                            store.setPrefixVersion(clsKey, currPVersion)
                        }
                    } else store.setPrefixVersion(clsKey, currPVersion)
                } catch (e: Throwable) {
                    // Even after an error, the version is saved only when a snapshot exists.
                    if (fetchedSnapshot != null) {
                        store.setPrefixVersion(clsKey, currPVersion)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (store.hasTokenChanged(clsKey, "")) {
                fetchedSnapshot = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // One-time migration: when enabled and not yet migrated, the snapshot comes
                    // from SettingsManager. The key is then marked migrated, so later calls skip
                    // this once the fetch has succeeded.
                    if (fetchedSnapshot == null && AbTestManager.enabled
                        && !store.isSpMigrated(clsKey)
                    ) {
                        fetchedSnapshot =
                            SettingsManager.getInstance(SettingsContextHolder.getAppContext())
                                .getSnapshot("")
                        store.markSpMigrated(clsKey)
                    }
                } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        if (fetchedSnapshot != null && mStorage != null) {
            val snapshotValue = fetchedSnapshot.values

            if (snapshotValue != null) {
                // Only a snapshot that carries the key overwrites it; otherwise the stored value
                // and the cache stay as they were.
                if (snapshotValue.has("pi_lynx_strategy_configs")) {
                    mStorage.putString(
                        "pi_lynx_strategy_configs",
                        snapshotValue.optString("pi_lynx_strategy_configs")
                    )
                    // Drops the parsed object so that lynxStrategyConfigs reparses the new string
                    // instead of returning the old config.
                    mCachedSettings.remove("pi_lynx_strategy_configs")
                }
            }

            mStorage.apply()

            // The snapshot's name is saved under clsKey as the current token.
            val settingToken = fetchedSnapshot.name
            CommonUtils.putStringPref(store.prefs, clsKey, settingToken)
        }
    }
}
