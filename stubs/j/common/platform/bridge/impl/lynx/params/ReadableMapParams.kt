// Stand-in for the maker's bridge platform's Lynx params (j.common.platform.bridge.impl.lynx.params, not served by any registry): a Lynx call's ReadableMap read through the bridge's JsonMap.
package j.common.platform.bridge.impl.lynx.params

import com.sdk.bridge.core.runtime.data.json.JsonBridgeParams
import com.zenlafen.react.bridge.ReadableMap
import j.g.w.bridge.JsonMap
import org.json.JSONArray
import org.json.JSONObject

class ReadableMapParams(map: ReadableMap) : JsonMap by JsonBridgeParams(toJson(map) as JSONObject)

private fun toJson(value: Any?): Any? = when (value) {
    is ReadableMap -> JSONObject().also { json -> value.toHashMap().forEach { (k, v) -> json.put(k, toJson(v)) } }
    is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.put(k.toString(), toJson(v)) } }
    is Iterable<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
    else -> value
}
