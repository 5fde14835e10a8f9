/*
 * Implements RtcStrategySettings over one JSON string stored under pi_rtc_strategy_settings, and
 * holds the parsed VolumeConfig in mCachedSettings. rtcStrategyConfigs records exposure, then
 * serves the cached object. On a cache miss it parses storage while locking mCachedSettings and
 * caches the outcome, using a new VolumeConfig when the key is missing or parsing throws.
 * updateSettings finds a snapshot, copies the key's raw string into storage and removes the cached
 * entry, so the following read parses the fresh string.
 */
package com.bytedance.android.pi.im.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import app.im.config.VolumeConfig
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import app.util.CommonUtils
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * When the editor is null, the getter can only cache and return a default VolumeConfig, and
 * updateSettings stores nothing.
 */
class `RtcStrategySettings$$Impl`(mStorage: SettingsEditor?) : RtcStrategySettings {


    private val mStickySettings = ConcurrentHashMap<String, Any?>()
    private val mTransientSettings = ConcurrentHashMap<String, Any?>()
    /*
    * key by storage key, cache item value
    * */
    private val mCachedSettings = ConcurrentHashMap<String, Any?>()
    /*
    * creates default config instances
    * */
    private val mInstanceCreator = object : ServiceFactory {

        override fun <T : Any?> create(c: Class<T>): T? {
            return if (c == VolumeConfig::class.java) {
                VolumeConfig() as T
            } else null
        }
    }
    private var mStorage: SettingsEditor? = mStorage
    /*
    * records settings exposure
    * */
    private val mExposedManager: AbTestManager
    /*
     * reports unexpected settings states
     * */
    private var iEnsure: IEnsure?

    init {
        // iEnsure can be null, in which case all reports below are skipped.
        this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Exposure is recorded first on every call, cache hit or not.
     */
    override fun rtcStrategyConfigs(): VolumeConfig? {
        var result: VolumeConfig?
        this.mExposedManager.recordExposure("pi_rtc_strategy_settings")
        if (AbTestManager.tryMarkExposed("pi_rtc_strategy_settings") && this.iEnsure != null) {
            val map: MutableMap<String, String> = CommonUtils.singletonMap("settings_key", "pi_rtc_strategy_settings")
            CommonUtils.putTimeAndThreadName(map, "settings_time", "settings_thread_name")
            this.iEnsure?.ensureNotReachHere("get settings key = pi_rtc_strategy_settings", map)
        }

        if (mCachedSettings.containsKey("pi_rtc_strategy_settings")) {
            result = mCachedSettings["pi_rtc_strategy_settings"] as VolumeConfig?
            if (result == null) {
                // The located instance is null-checked only; a fresh VolumeConfig is what gets
                // returned.
                Objects.requireNonNull(ServiceLocator.getOrCreate(VolumeConfig::class.java, this.mInstanceCreator))
                result = VolumeConfig()
                iEnsure?.ensureNotReachHere("value == null pi_rtc_strategy_settings")
            }
        } else synchronized(mCachedSettings) {
            if (mStorage != null && mStorage!!.contains("pi_rtc_strategy_settings")) {
                val string = mStorage!!.getString("pi_rtc_strategy_settings")
                val volumeConfig: VolumeConfig? = ServiceLocator.getOrCreate(VolumeConfig::class.java, this.mInstanceCreator)
                // If the locator yields null, !! throws inside this try and the catch handles it
                // like bad JSON; the default that results is cached until the next update removes
                // it.
                try {
                    result = volumeConfig!!.fromJson(string)
                } catch (th: Exception) {
                    Objects.requireNonNull(ServiceLocator.getOrCreate(VolumeConfig::class.java, this.mInstanceCreator))
                    result = VolumeConfig()
                    iEnsure?.ensureNotReachHere(th, "gson from json error" + string)
                    th.printStackTrace()
                }
            } else {
                Objects.requireNonNull(ServiceLocator.getOrCreate(VolumeConfig::class.java, this.mInstanceCreator))
                result = VolumeConfig()
            }
            mCachedSettings.put("pi_rtc_strategy_settings", result)
        }
        return result
    }


    fun updateSettings() {}

    override fun updateSettings(settings: SettingsSnapshot?) {
        var settings1: SettingsSnapshot? = settings
        val settingsMetaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        if (settings1 == null) {
            // The stored prefix version is compared with this constant: on a mismatch a snapshot
            // is fetched and the constant is saved, and on a match the token and migration checks
            // below decide what happens.
            val globalVersion = -2007152821
            val i = settingsMetaStore.getPrefixVersion("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings")
            if (globalVersion != i) {
                settings1 = CommonUtils.getSettingsSnapshot("")
                try {
                    // When AbTestManager.enabled is set, the version is saved only if a snapshot
                    // arrived, so a failed fetch keeps the old version and the next null call
                    // compares again.
                    if (AbTestManager.enabled) {
                        if (settings1 != null) {
                            settingsMetaStore.setPrefixVersion("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings", globalVersion)
                        }
                    } else {
                        settingsMetaStore.setPrefixVersion("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings", globalVersion)
                    }
                } catch (th: Throwable) {
                    if (settings1 != null) {
                        settingsMetaStore.setPrefixVersion("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings", globalVersion)
                    }
                    this.iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }

            } else {
                val str = ""
                if (settingsMetaStore.hasTokenChanged("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings", str)) {
                    settings1 = CommonUtils.getSettingsSnapshot(str)
                } else {
                    try {
                        if (settings1 == null) {
                            // If the token is unchanged, A/B is enabled and migration is not yet
                            // marked, the snapshot comes from SettingsManager and the mark is set,
                            // so this runs once.
                            if (AbTestManager.enabled) {
                                if (!settingsMetaStore.isSpMigrated("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings")) {
                                    settings1 = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot(str)
                                    settingsMetaStore.markSpMigrated("pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings")
                                }
                            }
                        }
                    } catch (th2: Throwable) {
                        iEnsure?.ensureNotReachHere(th2, "isUseOneSpForAppSettingsStatic error")
                    }

                }
            }
        }
        // Without both a snapshot and an editor, nothing is stored.
        if (settings1 != null && mStorage != null) {
            if (settings1.values != null) {
                val jSONObject = settings1.values
                // The stored string changes only when the snapshot holds this key; the cache entry
                // is removed under the getter's lock, forcing a reparse on the next read.
                if (jSONObject != null && jSONObject.has("pi_rtc_strategy_settings")) synchronized(mCachedSettings) {
                    mStorage!!.putString("pi_rtc_strategy_settings", jSONObject.optString("pi_rtc_strategy_settings"))
                    mCachedSettings.remove("pi_rtc_strategy_settings")
                }
            }
            // apply is called even if the key was missing, and the snapshot's name is then saved
            // in the meta prefs under the prefixed key.
            mStorage!!.apply()
            CommonUtils.putStringPref(settingsMetaStore.prefs, "pi_rtc_strategy_settings_com.bytedance.android.pi.im.settings.RtcStrategySettings", settings1.name)
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
