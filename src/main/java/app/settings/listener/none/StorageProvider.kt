/*
 * Supplies settings editors that layer a local preferences file over the storage from
 * SharedPreferencesProvider. edit caches one CachedStorage per storage key in a map shared by all
 * providers. Each CachedStorage answers reads from the local_app_setting preferences when they
 * hold the key, and from the wrapped storage otherwise. Every write, contains and apply goes to
 * the wrapped storage.
 */
package app.settings.listener.none

import android.content.Context
import android.content.SharedPreferences
import apm.registry.ServiceRegistry
import app.hybrid.monitor.util.CommonUtils
import j.g.settings.ContextHolder
import app.prefs.storage.SharedPreferencesProvider
import app.settings.api.SettingsEditor
import app.settings.api.SettingsStore
import com.bytedance.services.apm.api.IEnsure
import java.util.concurrent.ConcurrentHashMap

class StorageProvider : SettingsStore {

    private val storageFactory = SharedPreferencesProvider()

    override fun edit(storageKey: String): SettingsEditor {
        return edit(storageKey, false)
    }

    /**
     * The first call for a key fixes its wrapper, so a later call with a different isAppSettings
     * gets the same editor back.
     */
    override fun edit(storageKey: String, isAppSettings: Boolean): SettingsEditor {
        var cached: CachedStorage? = null
        if (wrappers.containsKey(storageKey)) {
            cached = wrappers[storageKey]
            if (cached != null) {
                return cached
            }
            // This is reached only when the map reports the key but yields no wrapper. The case is
            // reported through IEnsure if that service is registered, and a new wrapper then
            // replaces the entry.
            val ensure = ServiceRegistry.getInstance(IEnsure::class.java)
            ensure?.ensureNotReachHere("storageWrapper == null")
        }

        val storage = storageFactory.edit(storageKey, isAppSettings)
        cached = CachedStorage(storage)
        wrappers[storageKey] = cached
        return cached
    }

    open class CachedStorage(private val storage: SettingsEditor) : SettingsEditor {

        /**
         * Private local_app_setting preferences whose entries take precedence over the wrapped
         * storage on every read.
         */
        private var localPrefs: SharedPreferences

        init {
            val appContext = CommonUtils.getAppContext()
            val preferences = ContextHolder.prefs
            this.localPrefs = appContext.getSharedPreferences(
                "local_app_setting",
                Context.MODE_PRIVATE
            )
        }

        override fun apply() {
            storage.apply()
        }

        /**
         * contains checks only the wrapped storage, so a key present only in local_app_setting
         * yields false here even though the getters return its value.
         */
        override fun contains(key: String): Boolean {
            return storage.contains(key)
        }

        override fun getBoolean(key: String): Boolean {
            // For example, if local_app_setting holds k=true and the editor later puts k=false,
            // getBoolean("k") still returns true, because puts never reach localPrefs.
            return if (localPrefs.contains(key)) {
                localPrefs.getBoolean(key, false)
            } else {
                storage.getBoolean(key)
            }
        }

        override fun getInt(key: String): Int {
            return if (localPrefs.contains(key)) {
                localPrefs.getInt(key, 0)
            } else {
                storage.getInt(key)
            }
        }

        override fun getLong(key: String): Long {
            return if (localPrefs.contains(key)) {
                localPrefs.getLong(key, 0L)
            } else {
                storage.getLong(key)
            }
        }

        override fun getString(key: String): String {
            return if (localPrefs.contains(key)) {
                localPrefs.getString(key, "")!!
            } else {
                storage.getString(key)
            }
        }

        override fun putBoolean(key: String, value: Boolean) {
            storage.putBoolean(key, value)
        }

        override fun putInt(key: String, value: Int) {
            storage.putInt(key, value)
        }

        override fun putLong(key: String, value: Long) {
            storage.putLong(key, value)
        }

        override fun putString(key: String, value: String) {
            storage.putString(key, value)
        }

        /**
         * In the readers that take a default, defaultValue reaches the wrapped storage only when
         * local_app_setting lacks the key.
         */
        override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return if (localPrefs.contains(key)) {
                localPrefs.getBoolean(key, defaultValue)
            } else {
                storage.getBoolean(key, defaultValue)
            }
        }

        override fun getInt(key: String, defaultValue: Int): Int {
            return if (localPrefs.contains(key)) {
                localPrefs.getInt(key, defaultValue)
            } else {
                storage.getInt(key, defaultValue)
            }
        }

        override fun getLong(key: String, defaultValue: Long): Long {
            return if (localPrefs.contains(key)) {
                localPrefs.getLong(key, defaultValue)
            } else {
                storage.getLong(key, defaultValue)
            }
        }

        override fun getString(key: String, defaultValue: String): String {
            return if (localPrefs.contains(key)) {
                localPrefs.getString(key, defaultValue)!!
            } else {
                storage.getString(key, defaultValue)
            }
        }
    }

    companion object {
        /**
         * Shared by every StorageProvider, so all instances hand out the same wrapper for a given
         * key.
         */
        private val wrappers = ConcurrentHashMap<String, CachedStorage>()
    }
}
