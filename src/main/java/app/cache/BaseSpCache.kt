package app.cache

import android.content.Context
import android.content.SharedPreferences

/**
 * A named key-value store over SharedPreferences. Subclasses decide which context opens the file
 * (a Keva-backed wrapper or the plain application context); the preferences are opened on first
 * use and kept.
 */
abstract class BaseSpCache(val spName: String) {

    @Volatile
    private var preferences: SharedPreferences? = null

    abstract fun getContext(): Context

    /**
     * The store itself, for callers written against a singleton accessor.
     */
    @get:JvmName("instance")
    val instance: BaseSpCache
        get() = this

    fun getInstance(): BaseSpCache = this

    private fun getSp(): SharedPreferences {
        preferences?.let { return it }
        synchronized(this) {
            return preferences ?: getContext().getSharedPreferences(spName, Context.MODE_PRIVATE)
                .also { preferences = it }
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = getSp().getBoolean(key, defValue)

    /**
     * The flag stored under key, false when none is stored.
     */
    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBooleanWithDefault(key: String, defValue: Boolean): Boolean =
        getSp().getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = getSp().getInt(key, defValue)

    fun getString(key: String, defValue: String): String =
        getSp().getString(key, defValue) ?: defValue

    fun getStringWithDefault(key: String, defValue: String): String =
        getSp().getString(key, defValue) ?: defValue

    /**
     * The stored string, or null when the key has none.
     */
    fun getString2(key: String): String? = getSp().getString(key, null)

    fun putBoolean(key: String, value: Boolean) {
        getSp().edit().putBoolean(key, value).apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        putBoolean(key, value)
    }

    fun putInt(key: String, value: Int) {
        getSp().edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        getSp().edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        getSp().edit().putString(key, value).apply()
    }
}
