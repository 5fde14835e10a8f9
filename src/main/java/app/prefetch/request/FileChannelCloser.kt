package app.prefetch.request

import android.content.Context
import android.content.SharedPreferences

/**
 * The disk store of prefetched responses of one business: text values by key, kept in the
 * preferences file "prefetch_<name>".
 */
class FileChannelCloser(context: Context, val name: String) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("prefetch_$name", Context.MODE_PRIVATE)

    fun get(key: String): String? = preferences.getString(key, null)

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
