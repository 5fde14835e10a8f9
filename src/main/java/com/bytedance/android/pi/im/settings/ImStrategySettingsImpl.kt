/*
 * Implements ImStrategySettings over one JSON string stored under pi_im_strategy_settings, and
 * keeps the parsed PreviewConfig in mCachedSettings. imStrategyConfigs records exposure, then
 * returns the cached object. On a cache miss it parses storage under a lock on mCachedSettings and
 * caches the result, falling back to a new PreviewConfig when the key is absent or parsing fails.
 * updateSettings picks a snapshot, writes the key's raw string to storage and drops the cache
 * entry, so the next read reparses it.
 */
package com.bytedance.android.pi.im.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import app.im.config.PreviewConfig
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
 * With a null editor, the getter only ever caches and returns a default PreviewConfig, and
 * updateSettings writes nothing.
 */
class `ImStrategySettings$$Impl`(mStorage: SettingsEditor?) : ImStrategySettings {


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
            return if (c == PreviewConfig::class.java) {
                PreviewConfig() as T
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
        // iEnsure may be null; every report below is then skipped.
        this.mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Exposure is recorded on each call, before the cache is consulted, so cached reads count too.
     */
    override fun imStrategyConfigs(): PreviewConfig? {
        var result: PreviewConfig?
        this.mExposedManager.recordExposure("pi_im_strategy_settings")
        if (AbTestManager.tryMarkExposed("pi_im_strategy_settings") && this.iEnsure != null) {
            val map: MutableMap<String, String> = CommonUtils.singletonMap("settings_key", "pi_im_strategy_settings")
            CommonUtils.putTimeAndThreadName(map, "settings_time", "settings_thread_name")
            this.iEnsure?.ensureNotReachHere("get settings key = pi_im_strategy_settings", map)
        }

        if (mCachedSettings.containsKey("pi_im_strategy_settings")) {
            result = mCachedSettings["pi_im_strategy_settings"] as PreviewConfig?
            if (result == null) {
                // The instance from the locator is only checked for null and then discarded.
                Objects.requireNonNull(ServiceLocator.getOrCreate(PreviewConfig::class.java, this.mInstanceCreator))
                result = PreviewConfig()
                iEnsure?.ensureNotReachHere("value == null pi_im_strategy_settings")
            }
        } else synchronized(mCachedSettings) {
            if (mStorage != null && mStorage!!.contains("pi_im_strategy_settings")) {
                val string = mStorage!!.getString("pi_im_strategy_settings")
                val previewConfig: PreviewConfig? = ServiceLocator.getOrCreate(PreviewConfig::class.java, this.mInstanceCreator)
                // A null from the locator fails at !! and lands in this catch, as does malformed
                // JSON; the resulting default stays cached until an update clears it.
                try {
                    result = previewConfig!!.fromJson(string)
                } catch (th: Exception) {
                    Objects.requireNonNull(ServiceLocator.getOrCreate(PreviewConfig::class.java, this.mInstanceCreator))
                    result = PreviewConfig()
                    iEnsure?.ensureNotReachHere(th, "gson from json error" + string)
                    th.printStackTrace()
                }
            } else {
                Objects.requireNonNull(ServiceLocator.getOrCreate(PreviewConfig::class.java, this.mInstanceCreator))
                result = PreviewConfig()
            }
            mCachedSettings.put("pi_im_strategy_settings", result)
        }
        return result
    }


    fun updateSettings() {
}

    override fun updateSettings(settings: SettingsSnapshot?) {
        var settings1: SettingsSnapshot? = settings
        val settingsMetaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        if (settings1 == null) {
            // If the stored prefix version differs from this constant, a snapshot is fetched and
            // the constant is recorded; if they are equal, a token change or a pending migration
            // decides what happens.
            val globalVersion = -1248025702
            val i = settingsMetaStore.getPrefixVersion("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings")
            if (globalVersion != i) {
                settings1 = CommonUtils.getSettingsSnapshot("")
                try {
                    // With AbTestManager.enabled, the version is recorded only when a snapshot
                    // came back, so a failed fetch leaves it unchanged for the next null call.
                    if (AbTestManager.enabled) {
                        if (settings1 != null) {
                            settingsMetaStore.setPrefixVersion("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings", globalVersion)
                        }
                    } else {
                        settingsMetaStore.setPrefixVersion("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings", globalVersion)
                    }
                } catch (th: Throwable) {
                    if (settings1 != null) {
                        settingsMetaStore.setPrefixVersion("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings", globalVersion)
                    }
                    this.iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }

            } else {
                val str = ""
                // Otherwise, with A/B enabled and no migration mark, a snapshot is loaded from
                // SettingsManager and the mark is set so later calls skip this step.
                if (settingsMetaStore.hasTokenChanged("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings", str)) {
                    settings1 = CommonUtils.getSettingsSnapshot(str)
                } else {
                    try {
                        if (settings1 == null) {
                            if (AbTestManager.enabled) {
                                if (!settingsMetaStore.isSpMigrated("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings")) {
                                    settings1 = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot(str)
                                    settingsMetaStore.markSpMigrated("pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings")
                                }
                            }
                        }
                    } catch (th2: Throwable) {
                        iEnsure?.ensureNotReachHere(th2, "isUseOneSpForAppSettingsStatic error")
                    }

                }
            }
        }
        // Nothing is written unless there is both a snapshot and an editor.
        if (settings1 != null && mStorage != null) {
            if (settings1.values != null) {
                val jSONObject = settings1.values
                // Only a snapshot carrying this key replaces the stored string; the cache entry is
                // dropped under the getter's lock so the next read reparses.
                if (jSONObject != null && jSONObject.has("pi_im_strategy_settings")) synchronized(mCachedSettings) {
                    mStorage!!.putString("pi_im_strategy_settings", jSONObject.optString("pi_im_strategy_settings"))
                    mCachedSettings.remove("pi_im_strategy_settings")
                }
            }
            // apply runs even when the key was absent; the snapshot's name is then recorded in the
            // meta prefs under the prefixed key.
            mStorage!!.apply()
            CommonUtils.putStringPref(settingsMetaStore.prefs, "pi_im_strategy_settings_com.bytedance.android.pi.im.settings.ImStrategySettings", settings1.name)
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
