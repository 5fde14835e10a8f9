package app.cache.keva

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.bytedance.keva.KevaBuilder

/**
 * A context whose SharedPreferences are Keva repositories (when [useKeva] is set and Keva has its
 * context); everything else goes to the wrapped context.
 */
class KevaContextWrapper(base: Context, private val useKeva: Boolean) : ContextWrapper(base) {

    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        if (useKeva && name != null) {
            KevaBuilder.getInstance().getRepo(name, mode)?.let { return it }
        }
        return super.getSharedPreferences(name, mode)
    }
}
