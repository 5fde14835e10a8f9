package app.cache.keva

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.keva.KevaBuilder

/**
 * SharedPreferences named [name]. With [useKeva] the values live in the Keva repository of that
 * name (Keva gets the context here if it has none yet); otherwise, in the context's own
 * SharedPreferences file. The store is chosen once, when this object is created.
 */
class KevaSharedPreferences(
    context: Context,
    val name: String,
    mode: Int,
    useKeva: Boolean,
) : SharedPreferences by openStore(context, name, mode, useKeva)

private fun openStore(context: Context, name: String, mode: Int, useKeva: Boolean): SharedPreferences {
    if (useKeva) {
        val keva = KevaBuilder.getInstance()
        keva.getRepo(name, mode)?.let { return it }
        keva.setContext(context)
        keva.getRepo(name, mode)?.let { return it }
    }
    return context.getSharedPreferences(name, mode)
}
