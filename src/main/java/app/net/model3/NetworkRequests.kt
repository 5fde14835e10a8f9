/*
 * Runs a NetworkRequest2 through AuthHttpClient and reports back to a ModelListener.
 * performRequest checks the URL, builds optional timeouts and dispatches by method to fetchGet or
 * dispatchPost. Those two choose between the full text URL and a path-based call from useJsonBody
 * and bodyType. Successful responses go to onSuccessWithFlag with false; failed responses, thrown
 * errors and unusable requests all go to onSuccess with a NetworkResult carrying a message.
 */
package app.net.model3

import android.webkit.URLUtil
import app.auth.upload.BytedCertManager
import app.constants.ApiUrls
import app.verify.result.ApiResponse
import app.verify.result.AuthHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

fun performRequest(
    request: NetworkRequest2?, listener: ModelListener<NetworkRequest2, NetworkResult>?
) {
    // Without a listener nothing can be reported, so the call returns silently.
    if (request == null || listener == null) return
    // Only http or https base URLs with a parsed path are sent; anything else ends in the "request
    // is error" result at the bottom.
    if (URLUtil.isNetworkUrl(request.baseUrl) && request.path != null) {
        // 设置超时时间
        var timeouts: Map<String, Long>? = null
        request.timeout?.let {
            // A positive timeout such as 5000 is used for connect, read and write alike; zero,
            // negative or null leaves timeouts null.
            val newTimeout = if (it > 0) it else null
            newTimeout?.let {
                timeouts = mapOf(
                    "timeout_connect" to it, "timeout_read" to it, "timeout_write" to it
                )
            }
        }
        val network = BytedCertManager.InstanceHolder.instance.networkAdapter
        try {
            when (request.method?.lowercase(Locale.getDefault())) {
                "get" -> {
                    fetchGet(request, listener, timeouts)
                    return
                }
                "post" -> {
                    dispatchPost(request, listener, timeouts)
                    return
                }
            }
        } catch (e: Throwable) {
            // Exceptions from either request function are turned into a result rather than
            // propagated.
            listener.onSuccess(request, NetworkResult(e, "network error"))
            return
        }
    }
    // Also reached when the method is neither get nor post.
    listener.onSuccess(request, NetworkResult("request is error"))
}

/**
 * JSON转HashMap
 */
fun jsonToHashMap(json: String?): HashMap<String, String> {
    val map = HashMap<String, String>()
    // Null, blank or invalid JSON yields an empty map; values go through optString, so numbers and
    // nested objects arrive as text.
    if (json == null || json.isBlank()) {
        return map
    }
    try {
        val jsonObj = JSONObject(json)
        jsonObj.keys().forEach {
            map[it] = jsonObj.optString(it)
        }
    } catch (_: JSONException) {
    }
    return map
}


/**
 * 发起Get请求
 */
fun fetchGet(
    request: NetworkRequest2,
    listener: ModelListener<NetworkRequest2, NetworkResult>,
    timeouts: Map<String, Long?>?
) {

    val response = if (request.useJsonBody) {
        AuthHttpClient.doGet(
            request.text, jsonToMap(request.queryJson), jsonToHashMap(
                request.headerJson
            ), timeouts
        )
    } else {
        // Path-based calls default needCommonParams to false when it is unset.
        AuthHttpClient.fetchGet(
            request.needCommonParams ?: false,
            request.path,
            jsonToMap(request.queryJson),
            jsonToHashMap(request.headerJson),
            timeouts
        )
    }
    if (response.success) {
        listener.onSuccessWithFlag(
            request, NetworkResult(response, "success"), false
        )
    } else {
        listener.onSuccess(request, NetworkResult(response, "network error"))
    }
}

/**
 * 发起Post请求
 */
fun dispatchPost(
    request: NetworkRequest2,
    listener: ModelListener<NetworkRequest2, NetworkResult>,
    timeouts: Map<String, Long?>?
) {
    val dataType = request.bodyType?.lowercase(Locale.getDefault())

    val response: ApiResponse = when {
        dataType == "raw" || dataType == "json" -> {
            if (request.useJsonBody) {
                val headerMap = jsonToHashMap(request.headerJson)
                // Only the full-URL json case sets Content-Type; the path-based branch sends the
                // headers as given.
                if (dataType == "json") headerMap["Content-Type"] = "application/json"
                AuthHttpClient.doPostBody(
                    request.text, headerMap, request.bodyData ?: "", timeouts
                )
            } else {
                val body = request.bodyData ?: ""
                // The base comes from ApiUrls, not from the request's parsed baseUrl.
                AuthHttpClient.doPostBody(
                    "${ApiUrls.getBaseUrl()}${request.path}",
                    jsonToHashMap(request.headerJson),
                    body,
                    timeouts
                )
            }
        }

        else -> {
            if (request.useJsonBody) {
                AuthHttpClient.doPost(
                    request.text,
                    jsonToMap(request.bodyData),
                    jsonToHashMap(request.headerJson),
                    timeouts
                )
            } else {
                AuthHttpClient.fetchPost(
                    request.needCommonParams ?: false,
                    request.path,
                    jsonToMap(request.bodyData),
                    jsonToHashMap(request.headerJson),
                    timeouts
                )
            }
        }
    }

    if (response.success) {
        listener.onSuccessWithFlag(
            request, NetworkResult(response, "success"), false
        )
    } else {
        listener.onSuccess(request, NetworkResult(response, "network error"))
    }
}


/**
 * JSON转Map
 */
fun jsonToMap(json: String?): Map<String, String> {
    val map: MutableMap<String, String> = HashMap()
    try {
        // Unlike jsonToHashMap there is no blank check; any parse failure is caught and gives an
        // empty map.
        val jsonObj = JSONObject(json)
        jsonObj.keys().forEach {
            map[it] = jsonObj.optString(it)
        }
    } catch (e: Exception) {
    }
    return map
}
