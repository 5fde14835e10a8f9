package app.host.valbera.container.impl.util

import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.react.bridge.JavaOnlyMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns JSON into the Lynx bridge's map and array types, nested objects and arrays included.
 */
object TemplateDataConverter {
    fun convert(json: JSONObject): JavaOnlyMap {
        val map = JavaOnlyMap()
        for (key in json.keys()) {
            when (val value = json.opt(key)) {
                is JSONObject -> map.putMap(key, convert(value))
                is JSONArray -> map.putArray(key, convert(value))
                is Boolean -> map.putBoolean(key, value)
                is Int -> map.putInt(key, value)
                is Number -> map.putDouble(key, value.toDouble())
                null, JSONObject.NULL -> map.putNull(key)
                else -> map.putString(key, value.toString())
            }
        }
        return map
    }

    fun convert(json: JSONArray): JavaOnlyArray {
        val array = JavaOnlyArray()
        for (i in 0 until json.length()) {
            when (val value = json.opt(i)) {
                is JSONObject -> array.pushMap(convert(value))
                is JSONArray -> array.pushArray(convert(value))
                is Boolean -> array.pushBoolean(value)
                is Int -> array.pushInt(value)
                is Number -> array.pushDouble(value.toDouble())
                null, JSONObject.NULL -> array.pushNull()
                else -> array.pushString(value.toString())
            }
        }
        return array
    }
}
