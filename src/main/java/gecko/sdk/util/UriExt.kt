package gecko.sdk.util

import android.net.Uri
import android.util.Log

/** The query parameter name, or null when absent or the uri is opaque. */
fun Uri.safeGetQueryParameter(name: String): String? = runCatching { getQueryParameter(name) }.getOrNull()

/** The resource's CDN url: its res_url parameter when given, else the uri itself. */
fun Uri.getCdnUrl(): String? = safeGetQueryParameter("res_url") ?: toString()

fun printLogDefault(msg: String) {
    Log.d("ResourceLoader", msg)
}
