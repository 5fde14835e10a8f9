package loader.prefetch.request

import org.json.JSONObject

/**
 * What a prefetched request got back: status code, headers and body text.
 */
class PrefetchResponse(val statusCode: Int, val headers: JSONObject, val raw: String?) {

    fun toJson(): JSONObject = JSONObject().apply {
        put("status_code", statusCode)
        put("headers", headers)
        put("raw", raw ?: JSONObject.NULL)
    }

    companion object {
        /**
         * The response toJson wrote; null when json is not one.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): PrefetchResponse? {
            if (!json.has("status_code")) {
                return null
            }
            val raw = if (json.isNull("raw")) null else json.optString("raw")
            return PrefetchResponse(json.optInt("status_code"), json.optJSONObject("headers") ?: JSONObject(), raw)
        }
    }
}
