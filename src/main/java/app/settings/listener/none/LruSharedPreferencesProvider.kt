/*
 * Hands out KevaSharedPreferences instances from one LRU cache shared by every provider, keyed by
 * name only and holding up to 64 entries.
 */
package app.settings.listener.none

import android.content.Context
import android.content.SharedPreferences
import android.util.LruCache
import app.cache.keva.KevaSharedPreferences
import app.settings.api.SharedPrefsFactory

class LruSharedPreferencesProvider : SharedPrefsFactory {

    override fun getSharedPreferences(
        context: Context,
        name: String,
        mode: Int,
        includeDefaults: Boolean
    ): SharedPreferences {
        // A cached name returns its existing instance, so context and mode only matter on first
        // creation or after eviction.
        var prefs = cache.get(name)
        if (prefs == null) {
            prefs = KevaSharedPreferences(context, name, mode, true)
            cache.put(name, prefs)
        }
        return prefs
    }

    companion object {
        private val cache = LruCache<String, KevaSharedPreferences>(64)
    }
}
