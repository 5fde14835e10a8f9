/*
 * Implements the account strategy settings on top of a key-value settings editor. updateSettings
 * copies the pi_account_strategy_configs JSON string from a settings snapshot into storage and
 * saves the snapshot's name as a token. accountStrategyConfigs turns that stored string into a
 * FriendListConfig. Parsed values are kept in mCachedSettings, and updateSettings drops the key
 * from it whenever it writes a new string, so the next read parses again. The storage write and
 * the cache fill both run under a lock on mCachedSettings, and each read also records an A/B
 * exposure.
 */
package com.bytedance.android.pi.account.settings

import app.util.CommonUtils
import friends.config.FriendListConfig
import app.settings.api.SettingsEditor
import app.settings.api.SettingsSnapshot
import app.settings.abtest.AbTestManager
import app.settings.core.ServiceFactory
import app.settings.core.ServiceLocator
import app.settings.core.SettingsContextHolder
import app.settings.core.SettingsMetaStore
import app.settings.core.SettingsManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import org.json.JSONObject
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * When mStorage is null, updateSettings writes nothing and accountStrategyConfigs always falls
 * back to a default FriendListConfig, which it then caches.
 */
class `AccountStrategySettings$$Impl`(private val mStorage: SettingsEditor?) :
    AccountStrategySettings {

    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Parsed objects by settings key, so each stored JSON string is parsed once; updateSettings
     * removes the entry for a key when it stores a new string for it.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Factory passed to ServiceLocator.getOrCreate; it builds FriendListConfig and returns null
     * for any other class.
     */
    private val mInstanceCreator: ServiceFactory = object : ServiceFactory {
        override fun <T> create(c: Class<T>): T? {
            if (c === FriendListConfig::class.java) {
                @Suppress("UNCHECKED_CAST")
                return FriendListConfig() as T
            }
            return null
        }
    }
    private val mExposedManager: AbTestManager =
        AbTestManager.getInstance(SettingsContextHolder.getAppContext())
    /**
     * May be null; every report below checks it before use.
     */
    private val iEnsure: IEnsure?

    fun updateSettings() {

    }

    override fun updateSettings(settingsSnapshot: SettingsSnapshot?) {
        var settingsSnapshot = settingsSnapshot
        val metaStore = SettingsMetaStore.getInstance(
            SettingsContextHolder.getAppContext()
        )
        // A null argument asks for a snapshot to be loaded here, and one of three branches decides
        // where it comes from.
        if (settingsSnapshot == null) {
            // First branch: the prefix version in the meta store differs from the constant here,
            // so a snapshot is fetched and the constant is stored, which sends later calls to the
            // other branches.
            if (685892605 != metaStore.getPrefixVersion("pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings")) {
                settingsSnapshot = CommonUtils.getSettingsSnapshot("")
                try {
                    // With A/B enabled the version is stored only if a snapshot was obtained, so a
                    // failed fetch runs this branch again next call; without A/B it is stored
                    // regardless.
                    if (AbTestManager.enabled) {
                        if (settingsSnapshot != null) {
                            metaStore.setPrefixVersion(
                                "pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings",
                                685892605
                            )
                        }
                    } else {
                        metaStore.setPrefixVersion(
                            "pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings",
                            685892605
                        )
                    }
                } catch (e: Throwable) {
                    // On an exception the version is still stored when a snapshot was obtained,
                    // and the error is reported.
                    if (settingsSnapshot != null) {
                        metaStore.setPrefixVersion(
                            "pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings",
                            685892605
                        )
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(
                            e,
                            "isUseOneSpForAppSettingsStatic error"
                        )
                    }
                }
            } else if (metaStore.hasTokenChanged(
                    "pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings",
                    ""
                )
            ) {
                // Second branch: the meta store reports a token change for this key, so the
                // snapshot is fetched again.
                settingsSnapshot = CommonUtils.getSettingsSnapshot("")
            } else {
                try {
                    // Third branch: a snapshot is loaded from SettingsManager only when A/B is
                    // enabled and this key is not yet marked migrated; marking it afterwards keeps
                    // this from repeating.
                    if (settingsSnapshot == null) {
                        if (AbTestManager.enabled &&
                            !metaStore.isSpMigrated("pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings")
                        ) {
                            settingsSnapshot = SettingsManager.getInstance(
                                SettingsContextHolder.getAppContext()
                            ).getSnapshot("")
                            metaStore.markSpMigrated("pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings")
                        }
                    }
                } catch (e: Throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(
                            e,
                            "isUseOneSpForAppSettingsStatic error"
                        )
                    }
                }
            }
        }
        // Nothing is written unless both a snapshot and storage exist, e.g. a null snapshot from
        // every branch leaves storage and token untouched.
        if (settingsSnapshot != null && mStorage != null) {
            val settings: JSONObject? = settingsSnapshot.values
            // The string is written and the cached object removed inside the lock that
            // accountStrategyConfigs holds while filling the cache. A reader filling it either
            // finishes first and loses its entry, or starts later and parses the new string.
            if (settings != null && settings.has("pi_account_strategy_configs")) synchronized(mCachedSettings) {
                mStorage.putString(
                    "pi_account_strategy_configs",
                    settings.optString("pi_account_strategy_configs")
                )
                mCachedSettings.remove("pi_account_strategy_configs")
            }
            // Applied even when the snapshot lacks the key, in which case no pending write was
            // added above.
            mStorage.apply()
            // The snapshot name is saved under the same key that the hasTokenChanged check above
            // is given.
            val token: String = settingsSnapshot.name
            CommonUtils.putStringPref(
                metaStore.prefs,
                "pi_account_strategy_settings_com.bytedance.android.pi.account.settings.AccountStrategySettings",
                token
            )
        }
    }

    /**
     * Prefers the cached object, then the stored JSON, then a default. A parse failure or a
     * missing key still caches a default, so later calls return it without reading storage again
     * until updateSettings stores a new string.
     */
    override fun accountStrategyConfigs(): FriendListConfig {
        mExposedManager.recordExposure("pi_account_strategy_configs")
        // The access is reported through IEnsure only when tryMarkExposed returns true, with the
        // key, time and thread name attached.
        if (AbTestManager.tryMarkExposed("pi_account_strategy_configs") && iEnsure != null) {
            val extra: MutableMap<String, String> = CommonUtils.singletonMap(
                "settings_key", "pi_account_strategy_configs"
            )
            CommonUtils.putTimeAndThreadName(
                extra,
                "settings_time",
                "settings_thread_name"
            )
            iEnsure.ensureNotReachHere(
                "get settings key = pi_account_strategy_configs", extra
            )
        }
        val value: FriendListConfig
        // Fast path without the lock: a key already in the cache skips storage entirely.
        if (mCachedSettings.containsKey("pi_account_strategy_configs")) { // has value ever
            val cached = mCachedSettings["pi_account_strategy_configs"] as FriendListConfig?
            if (cached == null) {
                Objects.requireNonNull(
                    ServiceLocator.getOrCreate(
                        FriendListConfig::class.java, mInstanceCreator
                    )
                )
                value = FriendListConfig()
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null pi_account_strategy_configs")
                }
            } else {
                value = cached
            }
        } else synchronized(mCachedSettings) {
            // Storage is read under the lock, so concurrent first reads cannot interleave with
            // updateSettings writing the same key.
            if (mStorage != null && mStorage.contains("pi_account_strategy_configs")) {
                val json: String? = mStorage.getString("pi_account_strategy_configs")
                val clz: Class<FriendListConfig> = FriendListConfig::class.java
                // The factory above supplies the FriendListConfig whose fromJson parses the stored
                // string.
                val converter = ServiceLocator.getOrCreate(
                    clz, mInstanceCreator
                )
                // Any parse exception is reported with the offending JSON and replaced by a
                // default config instead of being thrown.
                value = try {
                    converter.fromJson(json)
                } catch (e: Exception) {
                    Objects.requireNonNull(
                        ServiceLocator.getOrCreate(
                            clz, mInstanceCreator
                        )
                    )
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error$json")
                    }
                    e.printStackTrace()
                    FriendListConfig()
                }
            } else {
                Objects.requireNonNull(
                    ServiceLocator.getOrCreate(
                        FriendListConfig::class.java,
                        mInstanceCreator
                    )
                )
                value = FriendListConfig()
            }
            // Whatever value was chosen, including a default, is cached.
            mCachedSettings["pi_account_strategy_configs"] = value
        }
        return value
    }

    companion object {
        private val GSON = Gson()
    }

    init {
        // Set once at construction.
        iEnsure = IEnsureWrapper.getInstance()
    }
}
