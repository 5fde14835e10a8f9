package loader.prefetch.request

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.util.TreeMap

/**
 * A request that a prefetch configuration names for a page.
 *
 * A configuration is a JSON object whose keys are page urls (without query) and whose values are
 * arrays of requests:
 * `{"https://host/page": [{"url": "...", "method": "GET", "headers": {...}, "params": {...},
 * "data": {...}, "content_type": "...", "expire": 60000}]}`.
 */
class PrefetchRequest(
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val data: JSONObject?,
    val contentType: String,
    val expireMillis: Long
) {
    /**
     * The url with the params appended as query parameters.
     */
    val fullUrl: String by lazy {
        if (params.isEmpty()) {
            url
        } else {
            val builder = Uri.parse(url).buildUpon()
            for ((key, value) in params) {
                builder.appendQueryParameter(key, value)
            }
            builder.build().toString()
        }
    }

    /**
     * Two requests with the same key get the same answer: method, full url and body.
     */
    val key: String by lazy { method + " " + fullUrl + if (data != null) " " + data.toString() else "" }

    companion object {
        const val DEFAULT_EXPIRE_MILLIS = 60_000L
        const val DEFAULT_CONTENT_TYPE = "application/json"

        /**
         * The page url that configurations are keyed by: url without query and fragment.
         */
        @JvmStatic
        fun pageKey(url: String): String {
            val uri = Uri.parse(url)
            return uri.buildUpon().clearQuery().fragment(null).build().toString()
        }

        /**
         * The requests of a configuration text, by page key; an unreadable text gives none.
         */
        @JvmStatic
        fun parseConfig(config: String): Map<String, List<PrefetchRequest>> {
            val result = HashMap<String, List<PrefetchRequest>>()
            val json = try {
                JSONObject(config)
            } catch (e: Exception) {
                return result
            }
            val pages = json.keys()
            while (pages.hasNext()) {
                val page = pages.next()
                val array = json.optJSONArray(page) ?: continue
                val requests = parseRequests(array)
                if (requests.isNotEmpty()) {
                    result[pageKey(page)] = requests
                }
            }
            return result
        }

        private fun parseRequests(array: JSONArray): List<PrefetchRequest> {
            val requests = ArrayList<PrefetchRequest>()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val url = item.optString("url")
                if (url.isEmpty()) {
                    continue
                }
                requests.add(
                    PrefetchRequest(
                        url,
                        item.optString("method", "GET").uppercase(),
                        toStringMap(item.optJSONObject("headers")),
                        toStringMap(item.optJSONObject("params")),
                        item.optJSONObject("data"),
                        item.optString("content_type", DEFAULT_CONTENT_TYPE),
                        item.optLong("expire", DEFAULT_EXPIRE_MILLIS)
                    )
                )
            }
            return requests
        }

        private fun toStringMap(json: JSONObject?): Map<String, String> {
            val map = TreeMap<String, String>()
            if (json != null) {
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = json.optString(key)
                }
            }
            return map
        }
    }
}
