/*
 * Serves the pi_unity_resource_version entry as a nullable JsonStringConfig parsed from a
 * SettingsEditor and cached in mCachedSettings. Reads record exposure, then use the cached object
 * or parse storage under a lock on mCachedSettings. Only a non-null result is cached, so with no
 * stored key every call returns null and checks storage again. updateSettings selects a snapshot
 * and, under the same lock, copies the key's raw string into storage and evicts the cache entry,
 * which forces the next read to parse the new text.
 */
package com.bytedance.android.pi.settings.strategy

import app.config.store.JsonStringConfig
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

class `PiUnityResourceVersion$$Impl`(storage: SettingsEditor?): PiUnityResourceVersion {
    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Factory for ServiceLocator.getOrCreate; only JsonStringConfig is built, and other classes
     * get null.
     */
    private val mInstanceCreator: ServiceFactory = object : ServiceFactory {
        override fun <T : Any> create(clazz: Class<T>): T? {
            if (clazz == JsonStringConfig::class.java) {
                return JsonStringConfig() as T?
            }
            return null
        }
    }
    /**
     * Null storage means reads return null and updates write nothing.
     */
    private var mStorage: SettingsEditor? = storage
    private val mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())

    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun unityResourceVersion(): JsonStringConfig? {
        mExposedManager.recordExposure("pi_unity_resource_version")

        // tryMarkExposed and a present IEnsure must both hold before the key, time and thread name
        // are reported.
        if (AbTestManager.tryMarkExposed("pi_unity_resource_version") && iEnsure != null) {
            val extra = CommonUtils.singletonMap("settings_key", "pi_unity_resource_version")
            CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name")
            iEnsure?.ensureNotReachHere("get settings key = pi_unity_resource_version", extra)
        }

        var returnValue: JsonStringConfig? = null
        if (mCachedSettings.containsKey("pi_unity_resource_version")) {
            // Null only if updateSettings evicted the entry after containsKey, as
            // ConcurrentHashMap stores no nulls.
            returnValue = mCachedSettings.get("pi_unity_resource_version") as JsonStringConfig?
        } else synchronized(mCachedSettings) {
            val storage = mStorage
            if (storage != null && storage.contains("pi_unity_resource_version")) {
                val string = storage.getString("pi_unity_resource_version")
                // fromJson runs without a catch, so its exceptions propagate and leave the cache
                // empty.
                returnValue = ServiceLocator.getOrCreate<JsonStringConfig>(JsonStringConfig::class.java, mInstanceCreator).fromJson(string)
            }
            if (returnValue != null) {
                mCachedSettings.put("pi_unity_resource_version", returnValue)
            }
        }
        return returnValue
    }


    override fun updateSettings(newSettings: SettingsSnapshot?) {
        val prefs = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        // With null newSettings, a snapshot is picked by prefix version, then token change, then a
        // one-time migration load.
        val result = newSettings ?: run {
            if (-595458505 != prefs.getPrefixVersion("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion")) {
                // apply returns its receiver, so the fetched snapshot is the result whether or not
                // recording the version threw.
                CommonUtils.getSettingsSnapshot("").apply {
                    try {
                        // The version is recorded for a non-null snapshot when AbTestManager is
                        // enabled, and unconditionally when it is not.
                        if (AbTestManager.enabled) {
                            this?.let{
                                prefs.setPrefixVersion("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion", -595458505)
                            }
                        }
                        else {
                            prefs.setPrefixVersion("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion", -595458505)
                        }
                    } catch (th: Throwable) {
                        this?.let { prefs.setPrefixVersion("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion", -595458505) }
                        iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (prefs.hasTokenChanged("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion", ""))
            {
                CommonUtils.getSettingsSnapshot("")
            }
            else{
                var loaded: SettingsSnapshot? = null
                try {
                    // markSpMigrated follows getSnapshot, so a thrown load leaves migration
                    // unmarked for a retry.
                    if (AbTestManager.enabled && !prefs.isSpMigrated("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion")) {
                        loaded = SettingsManager.getInstance(SettingsContextHolder.getAppContext())
                            .getSnapshot("")
                        prefs.markSpMigrated("pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion")
                    }
                } catch (th: Throwable) {
                    iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }
                // Null when disabled, already migrated or failed, leaving storage alone.
                loaded
            }
        }
        val storage: SettingsEditor = this.mStorage?: return
        if (result != null) {
            val values: JSONObject? = result.values
            // Storage changes only if the snapshot carries this key; optString turns a nested
            // object into its JSON text.
            if (values != null && values.has("pi_unity_resource_version")) synchronized(mCachedSettings) {
              storage.putString("pi_unity_resource_version", values.optString("pi_unity_resource_version"))
              mCachedSettings.remove("pi_unity_resource_version")
            }
            storage.apply()
            // Recorded for any non-null snapshot, so a snapshot without this key still updates the
            // stored name.
            CommonUtils.putStringPref(prefs.prefs, "pi_unity_resource_version_com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion", result.name)
        }
    }

    fun updateSettings() {}
}
