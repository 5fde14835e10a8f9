/*
 * Implements PiCommonProductSettings over a SettingsEditor that holds one JSON string under
 * "pi_common_product_settings". commonProductConfigs records an exposure, then returns an
 * AboutPageConfig from mCachedSettings. On a miss, it parses the stored string under a lock and
 * caches the result. When given null, updateSettings looks up a snapshot the same way as
 * CommonOptimizeSettings$$Impl. It then writes the string from the snapshot and drops the cached
 * object under the same lock, so the next read parses the new string. Last, it saves the
 * snapshot's name under a per-class key.
 */
package com.bytedance.android.pi.settings.strategy

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import app.config.store.AboutPageConfig
import app.util.CommonUtils
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsManager
import app.settings.core.SettingsMetaStore

import java.util.concurrent.ConcurrentHashMap

/**
 * mStorage may be null; the getter then caches and returns a default AboutPageConfig, and
 * updateSettings returns before any write.
 */
class `PiCommonProductSettings$$Impl`(
    private var mStorage: SettingsEditor?
) : PiCommonProductSettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Holds the parsed config per key. The getter's slow path fills the entry and updateSettings
     * removes it. It is also the lock object that both of them use.
     */
    private val mCachedSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Passed to ServiceLocator.getOrCreate: it creates an AboutPageConfig when asked for that
     * class and returns null for any other.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T : Any?> create(clazz: Class<T>): T? {
            return when (clazz) {
                AboutPageConfig::class.java -> AboutPageConfig() as T?
                else -> null
            }
        }
    }
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun commonProductConfigs(): AboutPageConfig? {
        // Every call records an exposure, even when the answer comes from the cache.
        mExposedManager.recordExposure("pi_common_product_settings")
        // 自动打点
        if (AbTestManager.tryMarkExposed("pi_common_product_settings")) {
            iEnsure?.ensureNotReachHere(
                "get settings key = pi_common_product_settings",
                CommonUtils.singletonMap("settings_key", "pi_common_product_settings")
                    .also { CommonUtils.putTimeAndThreadName(it, "settings_time", "settings_thread_name") }
            )
        }
        // A cache hit skips both the lock and storage; only a miss enters the synchronized block
        // below.
        var cached: AboutPageConfig?
        if (mCachedSettings.containsKey("pi_common_product_settings")) {
            cached = mCachedSettings["pi_common_product_settings"] as AboutPageConfig?
            if (cached == null) {
                ServiceLocator.getOrCreate(AboutPageConfig::class.java, mInstanceCreator)
                cached = AboutPageConfig()
                iEnsure?.ensureNotReachHere("value == null pi_common_product_settings")
            }
        } else synchronized(mCachedSettings) {
            // The block does not look at the cache again. Two callers that both missed therefore
            // parse in turn, and the later put replaces the earlier one.
            val mStorage = this.mStorage
            if (mStorage != null && mStorage.contains("pi_common_product_settings")) {
                val json = mStorage.getString("pi_common_product_settings")
                // The instance from ServiceLocator, made by mInstanceCreator when needed, is the
                // one whose fromJson parses the string; what fromJson returns becomes the result.
                cached = ServiceLocator.getOrCreate(
                    AboutPageConfig::class.java, mInstanceCreator
                )
                try {
                    cached = cached!!.fromJson(json)
                } catch (e: Exception) {
                    // Any parse exception yields a default AboutPageConfig, reported with the bad
                    // JSON in the message. The default is cached too, so the bad string is not
                    // parsed again until updateSettings clears the entry.
                    ServiceLocator.getOrCreate(AboutPageConfig::class.java, mInstanceCreator)
                    cached = AboutPageConfig()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                    e.printStackTrace()
                }
            } else {
                // With no editor or no stored key, a default AboutPageConfig is cached, and later
                // reads return it until updateSettings removes it.
                ServiceLocator.getOrCreate(AboutPageConfig::class.java, mInstanceCreator)
                cached = AboutPageConfig()
            }
            mCachedSettings["pi_common_product_settings"] = cached
        }
        return cached
    }

    /**
     * Uses this class's own per-class key and prefix-version constant.
     */
    override fun updateSettings(item: SettingsSnapshot?) {
        val meta = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        var newItem: SettingsSnapshot? = item

        if (newItem == null) {
            // Until the marker matches, each null update reads the snapshot through CommonUtils.
            // With AbTestManager on, an empty read leaves the marker unset, so the read repeats.
            if (meta.getPrefixVersion("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings") != 317989121) {
                newItem = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (newItem != null) {
                            meta.setPrefixVersion("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                        }
                    } else {
                        meta.setPrefixVersion("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                    }
                } catch (error: Throwable) {
                    // On a throw, the marker is retried only if a snapshot was read, and that
                    // snapshot is still written below.
                    if (newItem != null) {
                        meta.setPrefixVersion("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", 317989121)
                    }
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (meta.hasTokenChanged("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings", "")) {
                // The marker is current but the token changed, so the snapshot is re-read on each
                // such call.
                newItem = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // A one-time read from SettingsManager while AbTestManager is on and the key
                    // isn't marked migrated. markSpMigrated right after keeps later calls from
                    // repeating it.
                    if (newItem == null && AbTestManager.enabled && !meta.isSpMigrated("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings")) {
                        newItem = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                        meta.markSpMigrated("pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings")
                    }
                } catch (error: Throwable) {
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        val storage = mStorage
        // Nothing is written and the cached object stays when no snapshot was found or there is no
        // editor.
        if (newItem == null || storage == null) {
            return
        }
        // Holding the getter's lock keeps its slow path from caching between the put and the
        // remove, so the next read misses the cache and re-parses. Worked case: values with this
        // key set to a JSON string store that string, and the next commonProductConfigs call
        // parses it. Values lacking the key leave both the string and the cache as they were.
        newItem.values?.let { js ->
            if (js.has("pi_common_product_settings")) synchronized(mCachedSettings) {
                storage.putString("pi_common_product_settings", js.optString("pi_common_product_settings"))
                mCachedSettings.remove("pi_common_product_settings")
            }
        }
        // Applied even when nothing was put, and before the snapshot's name is saved under the
        // per-class key.
        storage.apply()
        // The snapshot's name is saved in meta.prefs under the per-class key after the editor's
        // changes are applied.
        CommonUtils.putStringPref(
            meta.prefs,
            "pi_common_product_settings_com.bytedance.android.pi.settings.strategy.PiCommonProductSettings",
            newItem.name
        )
    }

    /**
     * An empty no-argument overload; it touches neither storage nor the cache.
     */
    fun updateSettings() {}
}
