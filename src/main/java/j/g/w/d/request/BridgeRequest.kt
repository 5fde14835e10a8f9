/*
 * Describes a request as a value object: url, method, headers, params that GeckoUtils.buildUrl
 * merges into the url, a JSON body, a common-params flag and extras. equals compares all seven
 * fields. hashCode combines the same seven fields once, on first use, so the JSONObject and the
 * maps must not change after an instance is hashed, for example while it is held as a map key or
 * set member. toString likewise builds its string once and returns the cached copy.
 */
package j.g.w.d.request

import gecko.sdk.util.GeckoUtils
import java.util.SortedMap
import org.json.JSONObject

/**
 * Bridge request
 */
class BridgeRequest(
    val url: String,
    val method: String,
    val headers: SortedMap<String, String>?,
    val params: SortedMap<String, String>?,
    val data: JSONObject?,
    val needCommonParams: Boolean,
    val extras: Map<String, String>?,
) {


    /**
     * Built on the first toString call; method and extras are left out, and null data or headers
     * print as {}, for example "<built url>,{},{},true" when both are null.
     */
    private val str by lazy {
        StringBuilder().append(GeckoUtils.buildUrl(url, params)).append(',')
            .append(data ?: "{}").append(',')
            .append(headers ?: "{}").append(',')
            .append(needCommonParams).toString()
    }

    private val jsonObject by lazy {
        JSONObject().put("url", url)
            .put("method", method)
            .put("headers", headers?.let(GeckoUtils::mapToJson))
            .put("params", params?.let(GeckoUtils::mapToJson))
            .put("data", data)
            .put("needCommonParams", needCommonParams)
            .put("extras", extras?.let(GeckoUtils::mapToJson))
    }


    /**
     * The usual 31-multiplier hash over the same fields that equals compares, with a null field
     * counting as 0, so equal requests get equal hashes.
     */
    private val hashCodeValue by lazy {
        var result = url.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (headers?.hashCode() ?: 0)
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + needCommonParams.hashCode()
        result = 31 * result + (extras?.hashCode() ?: 0)
        result
    }

    /**
     * Any object that is not a BridgeRequest, null included, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BridgeRequest) return false
        return url == other.url && method == other.method && headers == other.headers && params == other.params && data == other.data && needCommonParams == other.needCommonParams && extras == other.extras
    }

    override fun hashCode(): Int {
        return hashCodeValue
    }

    override fun toString(): String {
        return str
    }


}
