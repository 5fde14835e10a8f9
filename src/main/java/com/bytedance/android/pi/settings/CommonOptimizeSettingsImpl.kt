/*
 * Implements CommonOptimizeSettings over a SettingsEditor that holds one Long under
 * "common_optimize_settings". The commonOptimizeConfig getter records an AB-test exposure, may
 * report the read through IEnsure, and then reads the Long straight from storage. updateSettings
 * writes that Long from a SettingsSnapshot's values and then saves the snapshot's name in
 * SettingsMetaStore prefs under a per-class key. When it is handed null, it first tries to fetch a
 * snapshot itself, guided by markers kept in SettingsMetaStore.
 */
package com.bytedance.android.pi.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import app.util.CommonUtils
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsManager
import app.settings.core.SettingsMetaStore

import java.util.concurrent.ConcurrentHashMap

/**
 * mStorage may be null; the getter then returns 0, and updateSettings returns before any write.
 */
class `CommonOptimizeSettings$$Impl`(
    private var mStorage: SettingsEditor?
) : CommonOptimizeSettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Returns null for every class requested.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T : Any?> create(clazz: Class<T>): T? {
            return null
        }
    }
    /**
     * Looked up once per instance, from the app context held by SettingsContextHolder.
     */
    private val mExposedManager: AbTestManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override val commonOptimizeConfig: Long
        get() {
            // An exposure is recorded on every read, before the value is fetched, whether or not
            // storage holds the key.
            mExposedManager.recordExposure("common_optimize_settings")
            // 自动打点
            if (AbTestManager.tryMarkExposed("common_optimize_settings")) {
                // Reports the read through IEnsure with a map holding the key plus the time and
                // thread name; skipped when IEnsureWrapper gave no instance.
                iEnsure?.ensureNotReachHere(
                    "get settings key = common_optimize_settings",
                    CommonUtils.singletonMap("settings_key", "common_optimize_settings")
                        .also { CommonUtils.putTimeAndThreadName(it, "settings_time", "settings_thread_name") }
                )
            }
            // mStorage is a var, so a local copy keeps the null check, contains and getLong on one
            // reference.
            val mStorage = this.mStorage
            return if (mStorage != null && mStorage.contains("common_optimize_settings")) {
                mStorage.getLong("common_optimize_settings")
            } else {
                0L
            }

        }

    /**
     * A non-null item is written as given. Null makes the method choose one of three lookups from
     * SettingsMetaStore state, and any of them may still leave nothing to write.
     */
    override fun updateSettings(item: SettingsSnapshot?) {
        val meta = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        var newItem: SettingsSnapshot? = item

        if (newItem == null) {
            // The per-class key joins the storage key with the interface's full name. While the
            // stored prefix version differs from this class's constant, each null update reads the
            // snapshot through CommonUtils. Once the constant is recorded, later null updates go
            // to the other two branches.
            if (meta.getPrefixVersion("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings") != 1880297969) {
                newItem = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (newItem != null) {
                            // With AbTestManager.enabled set, the marker is written only when a stored item was
                            // found, so an empty read repeats on the next null update.
                            meta.setPrefixVersion("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                        }
                    } else {
                        // With AbTestManager off, the marker is written even when the read found
                        // nothing.
                        meta.setPrefixVersion("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                    }
                } catch (error: Throwable) {
                    // If anything in the try throws, the marker write is tried again only when a
                    // snapshot was read, and that snapshot is still written below.
                    if (newItem != null) {
                        meta.setPrefixVersion("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", 1880297969)
                    }
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (meta.hasTokenChanged("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings", "")) {
                // Reached when the marker matches but hasTokenChanged reports a change for the
                // per-class key; the snapshot is re-read on each such call.
                newItem = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // Runs only while meta.isSpMigrated is false for this key. meta.markSpMigrated is called
                    // right after the read.
                    if (newItem == null && AbTestManager.enabled && !meta.isSpMigrated("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings")) {
                        newItem = SettingsManager.getInstance(SettingsContextHolder.getAppContext()).getSnapshot("")
                        meta.markSpMigrated("common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings")
                    }
                } catch (error: Throwable) {
                    // A failure here is only reported; newItem stays null and the method returns
                    // below.
                    iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        val storage = mStorage
        // Both cases end here with no write: no snapshot was found, or there is no editor.
        if (newItem == null || storage == null) {
            return
        }
        // Worked case: values holding common_optimize_settings = 5 puts 5 through putLong, and the
        // getter then returns 5. Values without the key leave the stored Long, and so the getter's
        // result, unchanged. Null values skip the put but still reach apply and the name write.
        newItem.values?.let { js ->
            if (js.has("common_optimize_settings")) {
                storage.putLong("common_optimize_settings", js.optLong("common_optimize_settings"))
            }
        }
        // Applied even when nothing was put, and always before the snapshot's name is saved under
        // the per-class key.
        storage.apply()
        // The snapshot's name goes into meta.prefs under the same per-class key string used for
        // the prefix-version marker.
        CommonUtils.putStringPref(
            meta.prefs,
            "common_optimize_settings_com.bytedance.android.pi.settings.CommonOptimizeSettings",
            newItem.name
        )
    }

    /**
     * A no-argument overload with an empty body; it neither reads nor writes settings.
     */
    fun updateSettings() {}
}
