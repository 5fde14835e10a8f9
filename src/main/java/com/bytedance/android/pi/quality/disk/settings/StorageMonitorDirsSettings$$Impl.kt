/*
 * Backs StorageMonitorDirsSettings with a SettingsEditor. getStorageMonitorDirsObj turns the
 * stored "storage_monitor_dirs_config" string into a cached JSONObject. updateSettings resolves a
 * snapshot, copies that key's raw string into storage and drops the cached object. Reads and
 * writes both synchronize on mCachedSettings, so a parse cannot land in the cache partway through
 * a write. A meta store entry under one prefixed key holds a version constant, a token and a
 * migration flag, and these choose the snapshot source when the caller passes null.
 */
package com.bytedance.android.pi.quality.disk.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import app.monitor.adapter.json.JsonConverter
import app.settings.abtest.AbTestManager
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import app.util.CommonUtils

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * A null mStorage makes every read return null and makes updateSettings a no-op for storage.
 */
class `StorageMonitorDirsSettings$$Impl`(private var mStorage: SettingsEditor?) : StorageMonitorDirsSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Caches parsed JSONObjects by key. A null parse is never stored, and updateSettings removes
     * the entry whenever it writes that key again.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure?

    init {
        // iEnsure can be null, and every report in this class is then skipped.
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Each call records an exposure. When tryMarkExposed returns true and iEnsure is present, it
     * reports an event with the key, time and thread name. The value is then served from the cache
     * or from storage.
     */
    override fun getStorageMonitorDirsObj(): JSONObject? {
        this.mExposedManager.recordExposure("storage_monitor_dirs_config")
        if (AbTestManager.tryMarkExposed("storage_monitor_dirs_config") && this.iEnsure != null) {
            val params = CommonUtils.singletonMap("settings_key", "storage_monitor_dirs_config")
            CommonUtils.putTimeAndThreadName(params, "settings_time", "settings_thread_name")
            this.iEnsure.ensureNotReachHere("get settings key = storage_monitor_dirs_config", params)
        }
        // Runs under the mCachedSettings lock, which updateSettings also holds while it writes and
        // evicts this key.
        return synchronized(mCachedSettings) { this.getCachedJsonConfig("storage_monitor_dirs_config") }
    }

    /**
     * Requires the caller to hold the mCachedSettings lock. It returns the cached object if one is
     * present; otherwise it parses the stored string with a JsonConverter from ServiceLocator,
     * using mInstanceCreator as the fallback factory. A missing key, null storage or a null result
     * stays uncached, so the next call tries again.
     */
    private fun getCachedJsonConfig(key: String): JSONObject? {
        var value: JSONObject?
        when {
            // The cast permits null, but only non-null objects are inserted, so a hit is always a
            // JSONObject.
            this.mCachedSettings.containsKey(key) -> return this.mCachedSettings[key] as JSONObject?
            this.mStorage != null && this.mStorage!!.contains(key) -> {
                val json = this.mStorage!!.getString(key)
                value = ServiceLocator.getOrCreate(JsonConverter::class.java, this.mInstanceCreator).parseJson(json)
            }
            else -> value = null
        }

        if (value != null) {
            this.mCachedSettings[key] = value
        }
        return value
    }

    fun updateSettings() {}

    /**
     * A snapshot passed in is used directly; a null one is resolved through the meta store.
     * Example: the version matches, the token is unchanged, AbTestManager.enabled is true and the
     * key is not migrated. The SettingsManager snapshot is taken and the key is marked migrated,
     * so a later null call writes nothing.
     */
    override fun updateSettings(settings: SettingsSnapshot?) {
        var resolvedSettings = settings
        val appContext = SettingsContextHolder.getAppContext()
        val metaStore = SettingsMetaStore.getInstance(appContext)

        if (resolvedSettings == null) {
            // Taken whenever the saved prefix version for this key is not the fixed constant in
            // the code.
            if (1489434866 != metaStore.getPrefixVersion(
                    "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings"
                )
            ) {
                // With AbTestManager.enabled, the version is saved only if an item was found, so
                // an empty result is retried next time. Otherwise the version is saved regardless.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (resolvedSettings != null) {
                            metaStore.setPrefixVersion(
                                "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings",
                                1489434866
                            )
                        }
                    } else {
                        metaStore.setPrefixVersion(
                            "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings",
                            1489434866
                        )
                    }
                } catch (t: Throwable) {
                    // Runs only when AbTestManager.enabled or setPrefixVersion throws. Because the
                    // snapshot was fetched earlier, the version is saved if that snapshot is
                    // non-null, and then the error is reported.
                    if (resolvedSettings != null) {
                        metaStore.setPrefixVersion(
                            "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings",
                            1489434866
                        )
                    }
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (metaStore.hasTokenChanged(
                    "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings",
                    ""
                )
            ) {
                // The version is current, but hasTokenChanged flags this key, so a new snapshot is
                // fetched without changing the version.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // resolvedSettings is always null at this point. The SettingsManager pull
                    // happens only when AbTestManager.enabled is true and the key has not been
                    // marked migrated.
                    if (resolvedSettings == null && AbTestManager.enabled && !metaStore.isSpMigrated(
                            "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings"
                        )
                    ) {
                        resolvedSettings = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                        // The key is marked even when the fetched snapshot is null, which stops
                        // later calls from entering this branch.
                        metaStore.markSpMigrated("storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings")
                    }
                } catch (t: Throwable) {
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        // If no snapshot was resolved or storage is null, nothing below runs.
        val storage = this.mStorage
        if (resolvedSettings != null && storage != null) {
            val json = resolvedSettings.values
            // This uses the same lock as the reader. If the snapshot lacks this key, storage and
            // cache stay as they are, yet apply runs and the token is written.
            if (json != null && json.has("storage_monitor_dirs_config")) synchronized(mCachedSettings) {
                storage.putString("storage_monitor_dirs_config", json.optString("storage_monitor_dirs_config"))
                this.mCachedSettings.remove("storage_monitor_dirs_config")
            }
            storage.apply()
            // The snapshot's name goes into the meta store prefs under the prefixed key shared
            // with the version, token and migration checks.
            val token = resolvedSettings.name
            CommonUtils.putStringPref(
                metaStore.prefs,
                "storage_monitor_dirs_config_com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings",
                token
            )
        }
    }

    companion object {
        private val GSON = Gson()
    }

    /**
     * Fallback factory for ServiceLocator: it returns a new JsonConverter for that class and null
     * for any other class.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(type: Class<T>): T? {
            return if (type == JsonConverter::class.java) JsonConverter() as T else null
        }
    }
}
