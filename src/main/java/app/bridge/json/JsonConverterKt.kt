/*
 * Converts Kotlin lists and string-keyed maps into org.json arrays and objects, recursing through
 * nested maps and lists. listToJson and mapToJson call each other for nesting, and each converts
 * one element or entry at a time inside its own try block. Float and Long become Double; Int,
 * Double, String and Boolean pass through unchanged; IDLXDynamic values are unwrapped through
 * GeckoUtils.getValue. Null and values of any other type are left out without a message. A
 * Throwable raised for one element is logged through the LogService2 found in ServiceRegistry, and
 * the loop then moves on.
 */
package app.bridge.json

import com.bytedance.ies.xbridge.model.idl.IDLXDynamic
import gecko.sdk.util.GeckoUtils
import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
fun listToJson(list: List<*>): JSONArray {
    val result = JSONArray()
    for (it in list) {
        try {
            if (it is Float) {
                result.put(it.toDouble())
                continue
            }
            if (it is Long) {
                // Widening to Double loses precision above 2^53, so 9007199254740993L is stored as
                // 9007199254740992.0.
                result.put(it.toDouble())
                continue
            }
            if (it is Int) {
                result.put(it)
                continue
            }
            if (it is Double) {
                result.put(it)
                continue
            }
            if (it is String) {
                result.put(it)
                continue
            }
            if (it is Boolean) {
                result.put(it)
                continue
            }
            if (it is Map<*, *>) {
                // An Exception from the nested conversion drops only this element and is not
                // logged, unlike errors caught by the outer handler.
                try {
                    result.put(mapToJson(it as Map<String, *>))
                } catch (ex: Exception) {
                    // a nested value that cannot be converted is skipped
                }
            } else if (it is List<*>) {
                try {
                    result.put(listToJson(it))
                } catch (ex: Exception) {
                    // a nested value that cannot be converted is skipped
                }
            } else if (it is IDLXDynamic) {
                result.put(GeckoUtils.getValue(it))
            }
        } catch (e: Throwable) {
            val err = StringBuilder()
            err.append("listToJSON error:")
            err.append(e.message).append(",entry:").append(it)
            // The logger is looked up on each failure; if no LogService2 is registered, the error
            // leaves no trace.
            val service = ServiceRegistry.services[LogService2::class.java] as LogService2?
            service?.error("BDXBridgeKit", err.toString())
        }
    }
    return result
}

@Suppress("UNCHECKED_CAST")
fun mapToJson(map: Map<String, *>): JSONObject {
    val result = JSONObject()
    for (entry in map.entries) {
        try {
            val key = entry.key
            val value = entry.value
            if (value is Long) {
                result.put(key, value.toDouble())
                continue
            }
            // A Float.NaN makes JSONObject.put throw JSONException, which the outer catch logs,
            // and the key is then absent from the result.
            if (value is Float) {
                result.put(key, value.toDouble())
                continue
            }
            if (value is Int) {
                result.put(key, value)
                continue
            }
            if (value is Double) {
                result.put(key, value)
                continue
            }
            if (value is String) {
                result.put(key, value)
                continue
            }
            if (value is Boolean) {
                result.put(key, value)
                continue
            }
            if (value is Map<*, *>) {
                try {
                    result.put(key, mapToJson(value as Map<String, *>))
                } catch (ex: Exception) {
                    // a nested value that cannot be converted is skipped
                }
            } else if (value is List<*>) {
                try {
                    result.put(key, listToJson(value))
                } catch (ex: Exception) {
                    // a nested value that cannot be converted is skipped
                }
            } else if (value is IDLXDynamic) {
                // Whatever GeckoUtils.getValue returns is stored as is, with no further
                // conversion.
                result.put(key, GeckoUtils.getValue(value))
            }
        } catch (e: Throwable) {
            val err = StringBuilder()
            err.append("mapToJSON error:")
            err.append(e.message).append(",entry:").append(entry)
            val service = ServiceRegistry.services[LogService2::class.java] as LogService2?
            service?.error("BDXBridgeKit", err.toString())
        }
    }
    return result
}
