/*
 * Serves the domain-list strategy from a settings store that holds it as a raw string, parsing it
 * on first read and caching the parsed object. Each read records an exposure for the key. When the
 * exposure is newly marked and a reporter exists, the read is also reported with its time and
 * thread. It then returns the cached object, or parses the stored string under a lock on the
 * cache. updateSettings writes a new raw string from a snapshot and drops the cached object, so
 * the next read parses again. Given no snapshot, it picks one using the version stamp, token and
 * migration flag kept in the meta store.
 */
package com.bytedance.android.pi.ui.browser.settings

import com.google.gson.Gson

import app.domain.config.DomainListStrategyConverter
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
 * mStorage may be null; then every read returns null and every update returns before writing
 * anything.
 */
class `PiDomainListSettings$$Impl`(private val mStorage: SettingsEditor?) : PiDomainListSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()

    private val mTransientSettings = ConcurrentHashMap<String, Any>()

    /**
     * Holds parsed objects by key; an entry appears only after a non-null parse and is removed
     * whenever that key's raw string is rewritten.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    /**
     * Factory handed to ServiceLocator so the converter can be built on demand; it knows only the
     * converter class and returns null for any other.
     */
    private val mInstanceCreator = object : ServiceFactory {
        override fun <T> create(c: Class<T>): T? {
            when (c) {
                DomainListStrategyConverter::class.java -> {
                    return DomainListStrategyConverter() as T
                }
                else -> return null
            }
        }
    }

    private val mExposedManager = AbTestManager.getInstance(SettingsContextHolder.getAppContext())

    private var iEnsure : com.bytedance.services.apm.api.IEnsure? = com.bytedance.news.common.settings.internal.IEnsureWrapper.getInstance()

    /**
     * Returns null when the store is absent, lacks the key, or the parse gives null; null is never
     * cached, so such calls look in the store again each time.
     */
    override fun piDomainListConfigs(): DomainListStrategyConverter? {
        mExposedManager.recordExposure("pi_domain_list")
        // Reporting needs both a true tryMarkExposed and a non-null reporter; the extra map
        // carries the key, a timestamp and the thread name.
        if (AbTestManager.tryMarkExposed("pi_domain_list") && iEnsure != null) {
            val extra = CommonUtils.singletonMap("settings_key", "pi_domain_list")
            CommonUtils.putTimeAndThreadName(extra, "settings_time", "settings_thread_name")
            iEnsure?.ensureNotReachHere("get settings key = pi_domain_list", extra)
        }

        val fromCache : DomainListStrategyConverter?
        if (mCachedSettings.containsKey("pi_domain_list")) {
                fromCache = mCachedSettings["pi_domain_list"] as DomainListStrategyConverter?
        } else synchronized(mCachedSettings) {
            if (mStorage != null && mStorage.contains("pi_domain_list")) {
                val value = mStorage.getString("pi_domain_list")
                // ServiceLocator supplies the converter, falling back to mInstanceCreator, and its
                // parse turns the stored string into the strategy object.
                val jsonValue = ServiceLocator.getOrCreate<DomainListStrategyConverter>(DomainListStrategyConverter::class.java, mInstanceCreator)
                        .parse(value)
                fromCache = jsonValue
            } else {
                fromCache = null
            }
            if (fromCache != null) {
                mCachedSettings.put("pi_domain_list",fromCache)
            }
        }
        return fromCache
    }

    fun updateSettings() {
    }

    /**
     * Takes a snapshot of remote values, or finds one itself when given null, then copies the
     * key's string into mStorage and stores the snapshot's name in the meta prefs.
     */
    override fun updateSettings(storage: SettingsSnapshot?) {
        var storage: SettingsSnapshot? = storage
        val metaStore = SettingsMetaStore.getInstance(SettingsContextHolder.getAppContext())
        if (storage == null) {
            val currentVersion = metaStore.getPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings")
            // -2048512525 is the version stamp of this settings binding
            if (-2048512525 != currentVersion) {
                storage = CommonUtils.getSettingsSnapshot("")
                try {
                    if (AbTestManager.enabled) {
                        if (storage != null) {
                            metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings", -2048512525)
                        }
                    } else {
                        metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings", -2048512525)
                    }
                } catch (se: Throwable) {
                    if (storage != null) {
                        metaStore.setPrefixVersion("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings", -2048512525)
                    }
                    iEnsure?.ensureNotReachHere(se, "isUseOneSpForAppSettingsStatic error")
                }
            } else {
                // With a matching stamp, a changed token also forces a fresh snapshot.
                if (metaStore.hasTokenChanged("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings", "")) {
                    storage = CommonUtils.getSettingsSnapshot("")
                } else {
                    try {
                        // Otherwise, with the flag on and migration not yet marked, one snapshot
                        // is loaded from SettingsManager and migration is marked, so later calls
                        // skip this load.
                        if ((storage == null) && AbTestManager.enabled && !metaStore.isSpMigrated("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings")) {
                            val settingsLoader = SettingsManager.getInstance(SettingsContextHolder.getAppContext())
                            storage = settingsLoader.getSnapshot("")
                            metaStore.markSpMigrated("pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings")
                        }
                    } catch (se: Throwable) {
                        iEnsure?.ensureNotReachHere(se, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        // With no snapshot or no store, nothing is written, not even the name preference.
        if (storage == null || mStorage == null) {
            return
        }
        val values = storage.values
        if (values != null) {
            // Writing the string and dropping the cached object under the lock the read path
            // parses in means a locked reader sees either the old pair or the new string, never a
            // parse of the old string cached after the write.
            if (values.has("pi_domain_list")) synchronized(mCachedSettings) {
                mStorage.putString("pi_domain_list", values.optString("pi_domain_list"))
                mCachedSettings.remove("pi_domain_list")
            }
        }
        // apply runs even when the snapshot lacked the key, committing an empty edit.
        mStorage.apply()
        val name = storage.name
        // Stores the snapshot's name under the prefix key in the meta prefs.
        CommonUtils.putStringPref(metaStore.prefs, "pi_domain_list_settings_com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings", name)
    }
    companion object {
        private val GSON = Gson()
    }

}
