/*
 * Serves the dialog strategy from a settings store that keeps it as a raw string, turning it into
 * an object with the converter's fromJson on first read and caching the result. Every read records
 * an exposure for its key. A newly marked exposure is reported with time and thread when a
 * reporter exists. updateSettings copies a fresh raw string from a snapshot into the store and
 * removes the cached object, so the getter parses again. When called with null, it chooses a
 * snapshot from the version stamp, token and migration flag in the meta store.
 */
package com.bytedance.android.pi.ui.dialog.settings

import com.google.gson.Gson

import app.dialog.strategy.StrategyConverter
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.SettingsContextHolder
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import app.util.CommonUtils

import java.util.concurrent.ConcurrentHashMap

/**
 * A null mStorage makes the getter return null and updates return before any write.
 */
class `PiDialogSettings$$Impl`(private val mStorage: SettingsEditor?) : PiDialogSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()

    private val mTransientSettings = ConcurrentHashMap<String, Any>()

    /**
     * Keeps parsed strategies by key; a value is added only after a non-null parse and removed
     * each time the raw string is replaced.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    /**
     * Lets ServiceLocator build the converter lazily; any class other than the converter yields
     * null.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(c: Class<T>): T? {
            when (c) {
                StrategyConverter::class.java -> {
                    return StrategyConverter() as T
                }
                else -> return null
            }
        }
    }

    private val mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())

    private var iEnsure : com.bytedance.services.apm.api.IEnsure? = com.bytedance.news.common.settings.internal.IEnsureWrapper.getInstance()

    /**
     * Null results, from a missing store, a missing key or a null parse, are not cached, so the
     * store is consulted again on the next call.
     */
    override fun piDialogConfigs(): StrategyConverter? {
        mExposedManager.recordExposure("pi_lynx_popup_scheme")
        // The report needs a true tryMarkExposed and a non-null reporter; its extra map holds the
        // key, time and thread name.
        if (AbTestManager.tryMarkExposed("pi_lynx_popup_scheme") && iEnsure != null) {
            val extra = CommonUtils.singletonMap("settings_key", "pi_lynx_popup_scheme")
            CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name")
            iEnsure?.ensureNotReachHere("get settings key = pi_lynx_popup_scheme", extra)
        }

        val fromCache : StrategyConverter?
        if (mCachedSettings.containsKey("pi_lynx_popup_scheme")) {
                fromCache = mCachedSettings["pi_lynx_popup_scheme"] as StrategyConverter?
        } else synchronized(mCachedSettings) {
            if (mStorage != null && mStorage.contains("pi_lynx_popup_scheme")) {
                val value = mStorage.getString("pi_lynx_popup_scheme")
                // The converter comes from ServiceLocator with mInstanceCreator as fallback, and
                // fromJson turns the stored string into the strategy.
                val jsonValue = ServiceLocator.getOrCreate<StrategyConverter>(StrategyConverter::class.java, mInstanceCreator)
                        .fromJson(value)
                fromCache = jsonValue
            } else {
                fromCache = null
            }
            if (fromCache != null) {
                mCachedSettings.put("pi_lynx_popup_scheme",fromCache)
            }
        }
        return fromCache
    }

    fun updateSettings() {
    }

    /**
     * Uses the given snapshot, or finds one when given null, then writes the key's string to
     * mStorage and the snapshot name to the meta prefs.
     */
    override fun updateSettings(storage: SettingsSnapshot?) {
        var storage: SettingsSnapshot? = storage
        val metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        if (storage == null) {
            val currentVersion = metaStore.getPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings")
            // -1234514182 is the version stamp of this settings binding
            if (-1234514182 != currentVersion) {
                storage = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (storage != null) {
                            metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings", -1234514182)
                        }
                    } else {
                        metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings", -1234514182)
                    }
                } catch (se: Throwable) {
                    if (storage != null) {
                        metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings", -1234514182)
                    }
                    iEnsure?.ensureNotReachHere(se, "isUseOneSpForAppSettingsStatic error")
                }
            } else {
                // A matching stamp with a changed token still fetches a new snapshot.
                if (metaStore.hasTokenChanged("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings", "")) {
                    storage = CommonUtils.getSettingsSnapshot("")
                } else {
                    try {
                        // Failing that, a one-time load from SettingsManager runs when the flag is
                        // on and migration is unmarked; marking it stops repeats.
                        if ((storage == null) && AbTestManager.enabled && !metaStore.isSpMigrated("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings")) {
                            val settingsLoader = SettingsManager.getInstance(SettingsContextHolder.getAppContext())
                            storage = settingsLoader.getSnapshot("")
                            metaStore.markSpMigrated("pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings")
                        }
                    } catch (se: Throwable) {
                        iEnsure?.ensureNotReachHere(se, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        // Without a snapshot or store the method ends with no writes at all.
        if (storage == null || mStorage == null) {
            return
        }
        val values = storage.values
        if (values != null) {
            // Under the same lock as the getter's parse, the new string is stored and the cache
            // entry removed, so a locked reader never caches a parse of the old string after this
            // write.
            if (values.has("pi_lynx_popup_scheme")) synchronized(mCachedSettings) {
                mStorage.putString("pi_lynx_popup_scheme", values.optString("pi_lynx_popup_scheme"))
                mCachedSettings.remove("pi_lynx_popup_scheme")
            }
        }
        // Called even if nothing was put, committing an empty edit.
        mStorage.apply()
        val name = storage.name
        // Saves the snapshot name under the prefix key.
        CommonUtils.putStringPref(metaStore.prefs, "pi_domain_list_settings_com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings", name)
    }
    companion object {
        private val GSON = Gson()
    }

}
