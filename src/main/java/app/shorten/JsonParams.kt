/*
 * Copies every top-level key of a JSON string into a concurrent map and returns the same instance
 * for chaining.
 */
package app.shorten

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class JsonParams {
    public var params = ConcurrentHashMap<String, Any>()

    fun fromJson(json: String?): JsonParams {
        try {
            val jsonObject = JSONObject(json)
            var keys: Iterator<String> = jsonObject.keys()
            var key: String
            while (keys.hasNext()) {
                key = keys.next()
                // The empty-string fallback keeps null out of the map, which ConcurrentHashMap
                // does not accept.
                params[key] = jsonObject.opt(key) ?: ""
            }
        } catch (e: Exception) {
        }
        return this
    }
}
