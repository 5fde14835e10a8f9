package app.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.bytedance.android.pi.log.PiLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps Serializable values in the SharedPreferences file [spName], each under a key, as Base64 of
 * its Java serialization. [cacheName] is the default key. Subclasses decide which context opens
 * the file (a Keva-backed wrapper or the plain application context).
 */
abstract class SerializableCache<T : Serializable>(
    val spName: String,
    private val cacheName: String = ""
) {

    @Volatile
    private var preferences: SharedPreferences? = null

    abstract fun getContext(): Context

    /** The default key of this cache; a cache whose key depends on the user overrides it. */
    open fun getCacheName(): String = cacheName

    private fun getSp(): SharedPreferences {
        preferences?.let { return it }
        synchronized(this) {
            return preferences ?: getContext().getSharedPreferences(spName, Context.MODE_PRIVATE)
                .also { preferences = it }
        }
    }

    /** Stores [value] under [key]; a null value removes the key. */
    fun saveValue(value: T?, key: String) {
        if (value == null) {
            getSp().edit().remove(key).apply()
            return
        }
        try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(value) }
            getSp().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
        } catch (e: Exception) {
            PiLog.e(TAG, "SerializableCache.saveValue: $spName/$key", e)
        }
    }

    fun save(value: T?, key: String) = saveValue(value, key)

    fun saveCache(value: T?, key: String) = saveValue(value, key)

    fun put(value: T?, key: String) = saveValue(value, key)

    /** The value stored under [key], or null when there is none or it cannot be read back. */
    fun readValue(key: String): T? = read(key)

    /** As [readValue], for callers that name the stored type themselves. */
    @JvmName("readValueAs")
    fun <R> readValue(key: String): R? = read(key)

    @Suppress("UNCHECKED_CAST")
    private fun <R> read(key: String): R? {
        val text = getSp().getString(key, null) ?: return null
        return try {
            val bytes = Base64.decode(text, Base64.NO_WRAP)
            ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as R }
        } catch (e: Exception) {
            PiLog.e(TAG, "SerializableCache.readValue: $spName/$key", e)
            null
        }
    }

    /** The value under the default key. */
    fun load(): T? = readValue(getCacheName())

    fun loadCache(): T? = readValue(getCacheName())

    val value: T?
        get() = readValue(getCacheName())

    /** An int stored beside the cached values (e.g. a panel height), or [defValue] when unset. */
    fun getInt(key: String, defValue: Int): Int = getSp().getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        getSp().edit().putInt(key, value).apply()
    }

    private companion object {
        const val TAG = "SerializableCache"
    }
}
