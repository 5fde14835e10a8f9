/*
 * Stores and serves the pi_version_upgrade setting. updateSettings picks a snapshot: the one
 * passed in or, when that is null, one loaded according to the meta store's prefix version, token
 * and migration flags. It then copies the key's raw string into mStorage and drops the in-memory
 * copy. getAppUpgradeObj records an exposure, then returns the cached JSONObject or parses the
 * stored string and caches the result. Both methods lock mCachedSettings for these steps, so a
 * write and a parse of the same key do not interleave.
 */
package com.bytedance.android.pi.main.settings

import app.monitor.adapter.json.JsonConverter
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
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

class `AppUpgradeSettings$$Impl`(private val mStorage: SettingsEditor?) :
    AppUpgradeSettings {
    private val mStickySettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Builds only JsonConverter and returns null for any other class; it supplies the parser that
     * getAppUpgradeObj obtains through ServiceLocator.
     */
    private val mInstanceCreator: ServiceFactory = object : ServiceFactory {
        override fun <T : Any?> create(cls: Class<T>): T? {
            if (cls == JsonConverter::class.java) {
                return JsonConverter() as T?
            }
            return null
        }
    }
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(
        SettingsContextHolder.getAppContext()
    )
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    fun updateSettings() {
    }

    override fun updateSettings(settingsSnapshot: SettingsSnapshot?) {
        val metaStore = SettingsMetaStore.getInstance(
            SettingsContextHolder.getAppContext()
        )
        var localSettingsSnapshot = settingsSnapshot
        if (localSettingsSnapshot == null) {
            // When the stored prefix version differs from 792680303, the snapshot is reloaded and
            // the version recorded. With AbTestManager.enabled, the version is recorded only if a
            // snapshot was found, so a failed load is tried again on the next call.
            if (792680303 != metaStore.getPrefixVersion(SETTINGS_OBJ_CLASS_KEY)) {
                localSettingsSnapshot = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (localSettingsSnapshot != null) {
                            metaStore.setPrefixVersion(SETTINGS_OBJ_CLASS_KEY, 792680303)
                        }
                    } else {
                        metaStore.setPrefixVersion(SETTINGS_OBJ_CLASS_KEY, 792680303)
                    }
                } catch (e: Throwable) {
                    if (localSettingsSnapshot != null) {
                        metaStore.setPrefixVersion(SETTINGS_OBJ_CLASS_KEY, 792680303)
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (metaStore.hasTokenChanged(SETTINGS_OBJ_CLASS_KEY, "")) {
                localSettingsSnapshot = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // Migrates once: it loads the shared snapshot and marks the key migrated, so
                    // later calls skip this branch.
                    if (localSettingsSnapshot == null &&
                            AbTestManager.enabled &&
                            !metaStore.isSpMigrated(SETTINGS_OBJ_CLASS_KEY)
                    ) {
                        localSettingsSnapshot = SettingsManager.getInstance(
                            SettingsContextHolder.getAppContext()
                        ).getSnapshot("")
                        metaStore.markSpMigrated(SETTINGS_OBJ_CLASS_KEY)
                    }
                } catch (e: Throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        // Without a snapshot or storage nothing is written, and the stored name is left unchanged.
        if (localSettingsSnapshot == null || mStorage == null) {
            return
        }
        val newSettingsJson = localSettingsSnapshot.values
        if (newSettingsJson != null) {
            // Only a key that is present overwrites storage; dropping the cached object under the
            // lock makes the next read parse the new string. A snapshot without the key leaves the
            // old stored value in place.
            if (newSettingsJson.has(APP_UPGRADE_KEY)) synchronized(mCachedSettings) {
                mStorage.putString(APP_UPGRADE_KEY, newSettingsJson.optString(APP_UPGRADE_KEY))
                mCachedSettings.remove(APP_UPGRADE_KEY)
            }
        }
        mStorage.apply()
        // Saves the snapshot's name under the class key in the meta store prefs after the values
        // are applied.
        CommonUtils.putStringPref(
            metaStore.prefs,
            SETTINGS_OBJ_CLASS_KEY,
            localSettingsSnapshot.name
        )
    }

    override fun getAppUpgradeObj(): JSONObject? {
        mExposedManager.recordExposure(APP_UPGRADE_KEY)
        if (AbTestManager.tryMarkExposed(APP_UPGRADE_KEY) && iEnsure != null) {
            val eventData2 = CommonUtils.singletonMap(
                "settings_key",
                APP_UPGRADE_KEY
            )
            CommonUtils.putTimeAndThreadName(eventData2, "settings_time", "settings_thread_name")
            iEnsure.ensureNotReachHere("get settings key = $APP_UPGRADE_KEY", eventData2)
        }
        var object1: JSONObject? = null
        // The fast path reads the cache without locking. A null parse result is never cached, so
        // every call parses again while storage lacks the key or the parse yields null.
        if (mCachedSettings.containsKey(APP_UPGRADE_KEY)) {
            object1 = mCachedSettings[APP_UPGRADE_KEY] as JSONObject?
        } else synchronized(mCachedSettings) {
            if (mStorage != null && mStorage.contains(APP_UPGRADE_KEY)) {
                val raw = mStorage.getString(APP_UPGRADE_KEY)
                object1 = ServiceLocator.getOrCreate(
                    JsonConverter::class.java,
                    mInstanceCreator
                ).parseJson(raw)
            }
            if (object1 != null) {
                mCachedSettings[APP_UPGRADE_KEY] = object1
            }
        }
        return object1
    }

    companion object {
        private const val APP_UPGRADE_KEY = "pi_version_upgrade"
        private const val SETTINGS_OBJ_CLASS_KEY =
            "pi_version_upgrade_com.bytedance.android.pi.main.settings.AppUpgradeSettings"
        private val GSON = Gson()
    }
}
