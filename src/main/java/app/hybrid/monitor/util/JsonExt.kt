@file:JvmName("JsonExt")

package app.hybrid.monitor.util

import org.json.JSONObject

/**
 * Puts the value under key; a JSONException (e.g. a NaN number) is swallowed.
 */
fun JSONObject.putJsonValueSilently(key: String, value: Any?) {
    CommonUtils.putJsonValueSilently(this, key, value)
}

/**
 * The three-argument form, for callers that pass the object explicitly.
 */
@JvmName("putJsonValueSilentlyTo")
fun putJsonValueSilently(json: JSONObject?, key: String?, value: Any?) {
    CommonUtils.putJsonValueSilently(json, key, value)
}

/**
 * The parsed object, or null for null, empty or malformed text.
 */
fun String?.parseJsonOrNull(): JSONObject? = CommonUtils.parseJsonOrNull(this)
