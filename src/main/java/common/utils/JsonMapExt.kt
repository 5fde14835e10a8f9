package common.utils

import j.g.w.bridge.JsonMap
import j.g.w.bridge.ValueType

/**
 * The string under key, or defaultValue when the key is missing or holds no string.
 */
fun JsonMap.optString(key: String, defaultValue: String = ""): String =
    if (hasKey(key) && getType(key) == ValueType.String) getString(key) ?: defaultValue else defaultValue

/**
 * The map under key, or null when the key is missing or holds no map.
 */
fun JsonMap.optMap(key: String): JsonMap? =
    if (hasKey(key) && getType(key) == ValueType.Map) getMap(key) else null
