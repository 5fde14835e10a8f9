/*
 * Backs StorageManagerAppSettings with a SettingsEditor. getStorageManagerConfigObj reads the
 * "storage_manager_config" string from storage, parses it into a JSONObject and caches it.
 * updateSettings picks a settings snapshot, writes that key's raw string back to storage and
 * evicts the cached object. Both paths lock mCachedSettings, so a read cannot cache a value while
 * a write is in progress. Under one prefixed key, the meta store keeps a version constant, a token
 * and a migration flag, and these decide where updateSettings gets a snapshot when none is passed
 * in.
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
 * mStorage may be null; in that case reads return null and updateSettings writes nothing.
 */
class `StorageManagerAppSettings$$Impl`(private var mStorage: SettingsEditor?) : StorageManagerAppSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Holds one parsed JSONObject per key. Only non-null parse results are stored, and
     * updateSettings removes the entry each time it rewrites that key.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure?

    init {
        // iEnsure may be null, and every report below is skipped in that case.
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Records an exposure on every call. When tryMarkExposed returns true and iEnsure exists, it
     * also reports an event carrying the key, the time and the thread name. The returned value
     * comes from the cache or from storage.
     */
    override fun getStorageManagerConfigObj(): JSONObject? {
        this.mExposedManager.recordExposure("storage_manager_config")
        if (AbTestManager.tryMarkExposed("storage_manager_config") && this.iEnsure != null) {
            val params = CommonUtils.singletonMap("settings_key", "storage_manager_config")
            CommonUtils.putTimeAndThreadName(params, "settings_time", "settings_thread_name")
            this.iEnsure.ensureNotReachHere("get settings key = storage_manager_config", params)
        }
        // The lookup runs under the mCachedSettings lock, which is the same lock updateSettings
        // takes to write the key and evict it.
        return synchronized(mCachedSettings) { this.getCachedJsonConfig("storage_manager_config") }
    }

    /**
     * The caller must hold the mCachedSettings lock. A cache hit returns at once. Otherwise the
     * stored string is parsed by a JsonConverter obtained from ServiceLocator, with
     * mInstanceCreator as the fallback factory. A missing key, null storage or a null parse result
     * is not cached, so it is looked up again on the next call.
     */
    private fun getCachedJsonConfig(key: String): JSONObject? {
        var value: JSONObject?
        when {
            // The cast allows null, but only non-null values are ever put in, so a hit yields a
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
     * A non-null snapshot is used as given; a null one is first resolved through the meta store.
     * Example: the version is already saved, the token is unchanged, AbTestManager.enabled is true
     * and the key is not migrated. This yields the SettingsManager snapshot and marks the key
     * migrated, so the next null call resolves nothing and writes nothing.
     */
    override fun updateSettings(settings: SettingsSnapshot?) {
        var resolvedSettings = settings
        val appContext = SettingsContextHolder.getAppContext()
        val metaStore = SettingsMetaStore.getInstance(appContext)

        if (resolvedSettings == null) {
            // This branch runs while the saved prefix version for this key differs from the fixed
            // constant in the code.
            if (244869720 != metaStore.getPrefixVersion(
                    "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings"
                )
            ) {
                // When AbTestManager.enabled, the version is saved only if an item was found, so
                // an empty result is retried next call. Otherwise the version is saved
                // unconditionally.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (resolvedSettings != null) {
                            metaStore.setPrefixVersion(
                                "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings",
                                244869720
                            )
                        }
                    } else {
                        metaStore.setPrefixVersion(
                            "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings",
                            244869720
                        )
                    }
                } catch (t: Throwable) {
                    // Reached only if AbTestManager.enabled or setPrefixVersion throws. The
                    // snapshot was already fetched, so the version is still saved when it is
                    // non-null, and the error is reported.
                    if (resolvedSettings != null) {
                        metaStore.setPrefixVersion(
                            "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings",
                            244869720
                        )
                    }
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (metaStore.hasTokenChanged(
                    "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings",
                    ""
                )
            ) {
                // The version matches, but hasTokenChanged reports a change for this key, so a
                // fresh snapshot is fetched and the version is left as it is.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // The null check always holds here. A pull from SettingsManager happens only
                    // when AbTestManager.enabled is true and the key is not yet marked migrated.
                    if (resolvedSettings == null && AbTestManager.enabled && !metaStore.isSpMigrated(
                            "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings"
                        )
                    ) {
                        resolvedSettings = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                        // The key is marked right after the fetch, even if the snapshot is null,
                        // so later calls skip this branch.
                        metaStore.markSpMigrated("storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings")
                    }
                } catch (t: Throwable) {
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        // Nothing is written when no snapshot was resolved or when storage is null.
        val storage = this.mStorage
        if (resolvedSettings != null && storage != null) {
            val json = resolvedSettings.values
            // The write and the eviction share the reader's lock. A snapshot without this key
            // leaves storage and cache untouched, but apply still runs and the token is still
            // saved.
            if (json != null && json.has("storage_manager_config")) synchronized(mCachedSettings) {
                storage.putString("storage_manager_config", json.optString("storage_manager_config"))
                this.mCachedSettings.remove("storage_manager_config")
            }
            storage.apply()
            // The snapshot's name is saved into the meta store prefs under the same prefixed key
            // used for the version, token and migration checks.
            val token = resolvedSettings.name
            CommonUtils.putStringPref(
                metaStore.prefs,
                "storage_manager_config_com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings",
                token
            )
        }
    }

    companion object {
        private val GSON = Gson()
    }

    /**
     * Factory handed to ServiceLocator: it builds a JsonConverter when asked for that class and
     * returns null for any other class.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(type: Class<T>): T? {
            return if (type == JsonConverter::class.java) JsonConverter() as T else null
        }
    }
}
