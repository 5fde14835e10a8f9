package vendor.bridge.sdk.core.host

import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.react.bridge.JavaOnlyMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between the JS objects of the Lynx bridge and org.json values.
 */
object JsonConverter {

    /**
     * The map as a JSONObject; nested maps and arrays become JSONObjects and JSONArrays, a null
     * value JSONObject.NULL.
     */
    @JvmStatic
    fun convert(map: JavaOnlyMap): JSONObject {
        val result = JSONObject()
        for ((key, value) in map.toHashMap()) {
            result.put(key, toJsonValue(value))
        }
        return result
    }

    /**
     * The JSONObject as a JS object for a Lynx callback; nested objects and arrays are converted
     * too.
     */
    @JvmStatic
    fun toJavaOnlyMap(json: JSONObject): JavaOnlyMap {
        val result = JavaOnlyMap()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            when (val value = json.opt(key)) {
                null, JSONObject.NULL -> result.putNull(key)
                is Boolean -> result.putBoolean(key, value)
                is Int -> result.putInt(key, value)
                is Long, is Float, is Double -> result.putDouble(key, (value as Number).toDouble())
                is JSONObject -> result.putMap(key, toJavaOnlyMap(value))
                is JSONArray -> result.putArray(key, toJavaOnlyArray(value))
                else -> result.putString(key, value.toString())
            }
        }
        return result
    }

    private fun toJavaOnlyArray(json: JSONArray): JavaOnlyArray {
        val result = JavaOnlyArray()
        for (i in 0 until json.length()) {
            when (val value = json.opt(i)) {
                null, JSONObject.NULL -> result.pushNull()
                is Boolean -> result.pushBoolean(value)
                is Int -> result.pushInt(value)
                is Long, is Float, is Double -> result.pushDouble((value as Number).toDouble())
                is JSONObject -> result.pushMap(toJavaOnlyMap(value))
                is JSONArray -> result.pushArray(toJavaOnlyArray(value))
                else -> result.pushString(value.toString())
            }
        }
        return result
    }

    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is JavaOnlyMap -> convert(value)
        is JavaOnlyArray -> JSONArray().also { array -> value.toArrayList().forEach { array.put(toJsonValue(it)) } }
        is Map<*, *> -> JSONObject().also { obj -> value.forEach { (k, v) -> obj.put(k.toString(), toJsonValue(v)) } }
        is List<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        else -> value
    }
}
