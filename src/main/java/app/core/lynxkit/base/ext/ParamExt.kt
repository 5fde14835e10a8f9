package app.core.lynxkit.base.ext

import android.net.Uri
import android.os.Bundle

/**
 * The query parameter key as an int; defaultValue when it is absent, not a number or the uri is
 * opaque.
 */
fun Uri.parseIntQueryParam(key: String, defaultValue: Int): Int {
    return try {
        getQueryParameter(key)?.trim()?.toIntOrNull() ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }
}

/**
 * The extra key as an int, whether it was put as a number or as text; defaultValue otherwise.
 */
fun Bundle.parseIntParam(key: String, defaultValue: Int): Int {
    return when (val value = get(key)) {
        is Number -> value.toInt()
        is String -> value.trim().toIntOrNull() ?: defaultValue
        else -> defaultValue
    }
}

/**
 * The extra key as text, or null when it is absent.
 */
fun Bundle.getStringParam(key: String): String? = get(key)?.toString()
