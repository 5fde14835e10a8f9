/*
 * Serves the pi_common_strategy_settings entry as a ClipboardConfig, parsed from a SettingsEditor
 * and kept in mCachedSettings. The getter records exposure first. It then returns the cached
 * object or, under a lock on mCachedSettings, parses storage and caches the result, using a
 * default object when the key is missing or parsing throws. updateSettings picks a snapshot, then
 * under the same lock writes the key's raw string to storage and evicts the cached object, so the
 * next read parses the new text.
 */
package com.bytedance.android.pi.settings.strategy

import app.config.store.ClipboardConfig
import app.settings.abtest.AbTestManager
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import app.util.CommonUtils
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class `PiCommonStrategySettings$$Impl`(storage: SettingsEditor?): PiCommonStrategySettings {
    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Handed to ServiceLocator.getOrCreate; it builds only ClipboardConfig and yields null for any
     * other class.
     */
    private val mInstanceCreator: ServiceFactory = object : ServiceFactory {
        override fun <T : Any> create(clazz: Class<T>): T? {
            if (clazz == ClipboardConfig::class.java) {
                return ClipboardConfig() as T?
            }
            return null
        }
    }
    /**
     * May be null: reads then return a new ClipboardConfig and updateSettings stops before writing
     * anything.
     */
    private var mStorage: SettingsEditor? = storage
    private val mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())

    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun commonStrategyConfigs(): ClipboardConfig {
        mExposedManager.recordExposure("pi_common_strategy_settings")

        // Only when tryMarkExposed returns true and an IEnsure exists are the key, time and thread
        // name passed to ensureNotReachHere.
        if (AbTestManager.tryMarkExposed("pi_common_strategy_settings") && iEnsure != null) {
            val extra = CommonUtils.singletonMap("settings_key", "pi_common_strategy_settings")
            CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name")
            iEnsure?.ensureNotReachHere("get settings key = pi_common_strategy_settings", extra)
        }

        val configs: ClipboardConfig
        if (mCachedSettings.containsKey("pi_common_strategy_settings")) {
            // ConcurrentHashMap holds no null values, so null here only comes from updateSettings
            // removing the entry between containsKey and get.
            var cached = mCachedSettings.get("pi_common_strategy_settings") as ClipboardConfig?
            if (cached == null) {
                // Fall back to a fresh default instance
                ServiceLocator.getOrCreate<ClipboardConfig>(ClipboardConfig::class.java, mInstanceCreator)
                cached = ClipboardConfig()
                iEnsure?.ensureNotReachHere("value == null pi_common_strategy_settings")
            }
            configs = cached
        } else synchronized(mCachedSettings) {
            val storage = mStorage
            if (storage != null && storage.contains("pi_common_strategy_settings")) {
                val string = storage.getString("pi_common_strategy_settings")
                val configService = ServiceLocator.getOrCreate<ClipboardConfig>(ClipboardConfig::class.java, mInstanceCreator)
                configs = try {
                    // Any Exception from the ClipboardConfig's fromJson yields a default instance,
                    // and the raw string is reported.
                    configService.fromJson(string)
                } catch (e: java.lang.Exception) {
                    ServiceLocator.getOrCreate<ClipboardConfig>(ClipboardConfig::class.java, mInstanceCreator)
                    val fallback = ClipboardConfig()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$string")
                    e.printStackTrace()
                    fallback
                }
            } else {
                ServiceLocator.getOrCreate<ClipboardConfig>(ClipboardConfig::class.java, mInstanceCreator)
                configs = ClipboardConfig()
            }
            // Defaults are cached too, so after a bad parse storage is not read again until
            // updateSettings evicts the entry.
            mCachedSettings.put("pi_common_strategy_settings", configs)
        }
        return configs
    }


    /**
     * Uses newSettings if given; otherwise the stored prefix version, token state and migration
     * flag decide which snapshot, if any, is applied.
     */
    override fun updateSettings(newSettings: SettingsSnapshot?) {
        val prefs = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        val result = newSettings ?: run {
            // If the stored prefix version differs from the constant, the snapshot is fetched and
            // the constant may be recorded, after which a later null call moves on to the token
            // check.
            if (-915011167 != prefs.getPrefixVersion("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings")) {
                CommonUtils.getSettingsSnapshot("").apply {
                    try {
                        // With AbTestManager.enabled the version is recorded only if a snapshot
                        // came back; otherwise even a null snapshot records it.
                        if (AbTestManager.enabled) {
                            this?.let{
                                prefs.setPrefixVersion("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings", -915011167)
                            }
                        }
                        else {
                            prefs.setPrefixVersion("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings", -915011167)
                        }
                    } catch (th: Throwable) {
                        this?.let { prefs.setPrefixVersion("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings", -915011167) }
                        iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (prefs.hasTokenChanged("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings", ""))
            {
                // The version is already recorded but hasTokenChanged reports a change for the
                // empty token, so the snapshot is fetched again.
                CommonUtils.getSettingsSnapshot("")
            }
            else{
                var loaded: SettingsSnapshot? = null
                try {
                    // markSpMigrated runs only after getSnapshot returns, so a throw leaves the
                    // flag unset and a later call retries the load.
                    if (AbTestManager.enabled && !prefs.isSpMigrated("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings")) {
                        loaded = SettingsManager.getInstance(SettingsContextHolder.getAppContext())
                            .getSnapshot("")
                        prefs.markSpMigrated("pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings")
                    }
                } catch (th: Throwable) {
                    iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }
                // Null when AbTestManager is disabled, the migration is already marked or the load
                // threw, so nothing below is written.
                loaded
            }
        }
        val storage: SettingsEditor = this.mStorage?: return
        if (result != null) {
            val values: JSONObject? = result.values
            // optString stores the value's string form, e.g. a nested object as its JSON text;
            // dropping the cache entry makes the next read parse it.
            if (values != null && values.has("pi_common_strategy_settings")) synchronized(mCachedSettings) {
              storage.putString("pi_common_strategy_settings", values.optString("pi_common_strategy_settings"))
              mCachedSettings.remove("pi_common_strategy_settings")
            }
            // Runs for every non-null snapshot: values lacking this key leave storage and cache
            // untouched, but result.name is still recorded.
            storage.apply()
            CommonUtils.putStringPref(prefs.prefs, "pi_common_strategy_settings_com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings", result.name)
        }
    }

    fun updateSettings() {}
}
