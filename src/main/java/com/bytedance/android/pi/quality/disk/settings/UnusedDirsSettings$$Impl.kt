/*
 * Backs UnusedDirsSettings with a SettingsEditor. getUnusedDirsObj parses the stored
 * "unused_dirs_settings" string into a JSONObject and keeps it in a cache. updateSettings chooses
 * a snapshot, stores that key's raw string and evicts the cached object. Both sides hold the
 * mCachedSettings lock, so a read cannot cache a value mid-write. One prefixed meta store key
 * carries a version constant, a token and a migration flag, and these steer where updateSettings
 * finds a snapshot when given null.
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
 * With a null mStorage, reads yield null and updateSettings stores nothing.
 */
class `UnusedDirsSettings$$Impl`(private var mStorage: SettingsEditor?) : UnusedDirsSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Maps each key to its parsed JSONObject. Only non-null results are kept, and updateSettings
     * drops the entry each time it rewrites the key.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure?

    init {
        // iEnsure may be absent, in which case all reporting is skipped.
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Records an exposure on every call. If tryMarkExposed returns true and iEnsure exists, it
     * also reports an event with the key, the time and the thread name. The result comes from the
     * cache or storage.
     */
    override fun getUnusedDirsObj(): JSONObject? {
        this.mExposedManager.recordExposure("unused_dirs_settings")
        if (AbTestManager.tryMarkExposed("unused_dirs_settings") && this.iEnsure != null) {
            val params = CommonUtils.singletonMap("settings_key", "unused_dirs_settings")
            CommonUtils.putTimeAndThreadName(params, "settings_time", "settings_thread_name")
            this.iEnsure.ensureNotReachHere("get settings key = unused_dirs_settings", params)
        }
        // Executed under the mCachedSettings lock, which updateSettings also takes to write this
        // key and evict it.
        return synchronized(mCachedSettings) { this.getCachedJsonConfig("unused_dirs_settings") }
    }

    /**
     * The caller holds the mCachedSettings lock. A cached entry is returned directly. Otherwise
     * the stored string is parsed via a JsonConverter from ServiceLocator, with mInstanceCreator
     * as the fallback factory. A null storage, missing key or null parse is not cached and is
     * retried on the next call.
     */
    private fun getCachedJsonConfig(key: String): JSONObject? {
        var value: JSONObject?
        when {
            // The cast allows null, but the cache only ever receives non-null JSONObjects.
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
     * A given snapshot is used unchanged; a null one goes through the meta store checks. Example:
     * the version is saved, the token is unchanged, AbTestManager.enabled is true and the key is
     * unmigrated. That takes the SettingsManager snapshot and marks the key migrated, so the next
     * null call writes nothing.
     */
    override fun updateSettings(settings: SettingsSnapshot?) {
        var resolvedSettings = settings
        val appContext = SettingsContextHolder.getAppContext()
        val metaStore = SettingsMetaStore.getInstance(appContext)

        if (resolvedSettings == null) {
            // Entered while the stored prefix version for this key differs from the fixed constant
            // in the code.
            if (-243228653 != metaStore.getPrefixVersion(
                    "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings"
                )
            ) {
                // If AbTestManager.enabled, the version is saved only when an item was found, so
                // an empty result retries later. Otherwise the version is always saved.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (resolvedSettings != null) {
                            metaStore.setPrefixVersion(
                                "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings",
                                -243228653
                            )
                        }
                    } else {
                        metaStore.setPrefixVersion(
                            "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings",
                            -243228653
                        )
                    }
                } catch (t: Throwable) {
                    // Only reached if AbTestManager.enabled or setPrefixVersion throws. The
                    // snapshot is already in hand, so the version is saved when it is non-null,
                    // and the error is then reported.
                    if (resolvedSettings != null) {
                        metaStore.setPrefixVersion(
                            "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings",
                            -243228653
                        )
                    }
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (metaStore.hasTokenChanged(
                    "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings",
                    ""
                )
            ) {
                // The version is current but hasTokenChanged signals a change, so a fresh snapshot
                // is fetched and the version is left untouched.
                resolvedSettings = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // resolvedSettings is always null here. The pull from SettingsManager runs
                    // only when AbTestManager.enabled is true and the key is not yet migrated.
                    if (resolvedSettings == null && AbTestManager.enabled && !metaStore.isSpMigrated(
                            "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings"
                        )
                    ) {
                        resolvedSettings = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                        // Marking happens even if the snapshot came back null, so this branch is
                        // not entered again.
                        metaStore.markSpMigrated("unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings")
                    }
                } catch (t: Throwable) {
                    this.iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        // No snapshot or no storage means nothing is written.
        val storage = this.mStorage
        if (resolvedSettings != null && storage != null) {
            val json = resolvedSettings.values
            // This shares the reader's lock. A snapshot missing this key changes neither storage
            // nor cache, but apply and the token write still happen.
            if (json != null && json.has("unused_dirs_settings")) synchronized(mCachedSettings) {
                storage.putString("unused_dirs_settings", json.optString("unused_dirs_settings"))
                this.mCachedSettings.remove("unused_dirs_settings")
            }
            storage.apply()
            // The snapshot's name is stored in the meta store prefs under the same prefixed key
            // used by the version, token and migration checks.
            val token = resolvedSettings.name
            CommonUtils.putStringPref(
                metaStore.prefs,
                "unused_dirs_settings_com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings",
                token
            )
        }
    }

    companion object {
        private val GSON = Gson()
    }

    /**
     * Factory given to ServiceLocator: it creates a JsonConverter for that class and returns null
     * for every other class.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(type: Class<T>): T? {
            return if (type == JsonConverter::class.java) JsonConverter() as T else null
        }
    }
}
