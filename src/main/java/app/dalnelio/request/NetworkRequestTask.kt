/*
 * Turns one bridge call into an HTTP request and reports the outcome to a BridgeCallback as a
 * BridgeResponse2. run() does the work in order: it builds a header map from params, turns the
 * headers map into query parameters on the URL, tags internal requests with their scope and picks
 * an IHostNetworkDepend. It then chooses DELETE, GET, PUT or one of three POST paths from the
 * method name. Two local callback objects carry results back. responseCallback turns a JSON body,
 * an error or an exception into a response. streamCallback reads a raw stream into Base64 and
 * posts its result to the main thread.
 */
package app.dalnelio.request

import android.util.Base64
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonArray2
import j.g.w.bridge.JsonMap
import j.g.w.bridge.ValueType as ParamType
import app.web.bridge.xbridge.host.network.client.DefaultHostNetworkDepend
import app.web.bridge.xbridge.host.network.client.NetworkClient
import app.web.bridge.xbridge.host.network.client.RequestFactory
import app.web.bridge.xbridge.host.network.client.ResponseCallback
import app.web.bridge.xbridge.host.network.client.StreamCallback
import app.web.bridge.xbridge.host.network.client.StreamResult
import hybrid.kit.web.bridge.runtime.host.config.HostNetworkConfig
import app.web.bridge.xbridge.host.network.request.HttpMethod
import app.web.bridge.xbridge.host.network.request.NetworkResponse
import app.web.bridge.xbridge.host.network.request.NetworkResult
import app.web.bridge.xbridge.host.network.request.RequestBuilder
import app.web.bridge.xbridge.host.network.request.UrlBuilder
import app.web.bridge.xbridge.host.network.thread.MainThreadExecutor
import app.bridge.json.arrayToJson
import app.bridge.json.objectToJson
import app.web.bridge.xbridge.network.callback.api.BridgeCallback
import app.web.bridge.xbridge.network.model.BridgeRequest
import app.web.bridge.xbridge.network.model.BridgeResponse2
import app.cookie.error.CookieSpecException
import common.utils.optString
import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * Each instance holds everything for one request. All the work happens inside a single run() call,
 * so the constructor values are read once and never changed.
 */
class NetworkRequestTask(
    private val context: BridgeContext,
    private val params: JsonMap?,
    private val request: BridgeRequest,
    private val headers: JsonMap?,
    private val scope: BridgeScope,
    private val callback: BridgeCallback<BridgeResponse2>,
    private val bridgeMethod: BridgeContext.DalneLioMethod,
    private val body: Any?,
    private val bodyType: String?
) : Runnable {

    override fun run() {
        // Request headers come from params, not from the headers argument. linkedMapOf keeps the
        // order in which the keys were inserted.
        val headerMap = linkedMapOf<String, String>()
        params?.let {
            val iterator = it.keys()!!
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey() ?: continue
                val value = it.optString(key)

                // Keys whose optString result is empty are left out, so they never reach the
                // request as blank headers.
                if (value.isNotEmpty()) {
                    headerMap[key] = value
                }
            }
        }

        // Only these two spellings are looked up. If both are present, the lowercase key wins
        // because it is checked first. This stays var because PUT and POST replace a null with a
        // default.
        var contentType =
            when {
                headerMap.containsKey("content-type") -> headerMap["content-type"]
                headerMap.containsKey("Content-Type") -> headerMap["Content-Type"]
                else -> null
            }

        val url = request.url
        val isInternal = request.isInternal
        val urlBuilder = UrlBuilder(url)

        // Entries of the headers argument become URL query parameters. Scalars are turned into
        // text, while maps and arrays are stored as JSON strings. Values of any other type are
        // skipped.
        headers?.let {
            val iterator = it.keys()!!
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey() ?: continue
                val value = it.getValue(key) ?: continue
                when (value.getType()) {
                    ParamType.Boolean -> urlBuilder.addParam(key, value.asBoolean().toString())
                    // A Number is read as a double before being turned into text, so a value of 3
                    // is added as "3.0". An Int is added as "3".
                    ParamType.Number -> urlBuilder.addParam(key, value.asDouble().toString())
                    ParamType.Int -> urlBuilder.addParam(key, value.asInt().toString())
                    ParamType.String -> urlBuilder.addParam(key, value.asString())
                    // One level of the nested map is converted here by type. Deeper maps and
                    // arrays go through objectToJson and arrayToJson, and entries of any other
                    // type are dropped.
                    ParamType.Map -> {
                        val map = value.asMap()!!
                        val jsonObject = JSONObject()
                        val mapIterator = map.keys()!!
                        while (mapIterator.hasNextKey()) {
                            val k2 = mapIterator.nextKey() ?: continue
                            when (map.getType(k2)) {
                                ParamType.Boolean -> jsonObject.put(k2, map.getBoolean(k2))
                                ParamType.Number -> jsonObject.put(k2, map.getDouble(k2))
                                ParamType.Int -> jsonObject.put(k2, map.getInt(k2))
                                ParamType.String -> jsonObject.put(k2, map.getString(k2))
                                ParamType.Map -> {
                                    val tMap = map.getMap(k2)
                                    if (tMap != null) {
                                        jsonObject.put(k2, objectToJson(tMap))
                                    }
                                }
                                ParamType.Array -> {
                                    val tArray = map.getArray(k2)
                                    if (tArray != null) {
                                        jsonObject.put(k2, arrayToJson(tArray))
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // The whole nested map becomes a single parameter holding JSON text. For
                        // example, key "ext" with {a: true} gives params["ext"] = "{\"a\":true}".
                        // This writes straight into params instead of calling addParam.
                        urlBuilder.params[key] = jsonObject.toString()
                    }
                    ParamType.Array -> {
                        val array = value.asArray()!!
                        urlBuilder.params[key] = arrayToJson(array).toString()
                    }
                    else -> {
                    }
                }
            }
        }
        // Internal requests get a request_tag_from parameter: "h5" for WEB scope, "lynx" for LYNX
        // scope, and an empty string for any other scope. External requests get no tag.
        if (isInternal) {
            urlBuilder.params["request_tag_from"] = when {
                scope == BridgeScope.WEB -> {
                    "h5"
                }
                scope == BridgeScope.LYNX -> {
                    "lynx"
                }
                else -> {
                    ""
                }
            }
        }
        // The URL is built once, after every parameter is in place, and all method branches below
        // share it.
        val finalUrl = urlBuilder.build()

        // A single callback object handles the outcome of DELETE, GET, PUT and the non-base64 POST
        // paths. Its three methods each end with exactly one call to either onSuccess or
        // onFailure.
        val responseCallback = object : ResponseCallback {

            // These copy the request id and URL once so that error reports can use them. Inside
            // the runCatching blocks, a local requestId hides this field.
            val requestId = request.requestId

            val requestUrl = request.url

            override fun onResponse(
                body: JSONObject,
                responseHeader: LinkedHashMap<String, String>,
                status: Int?,
                retCode: Int
            ) {
                val response = BridgeResponse2()
                // A null status becomes -1. httpCode is set from retCode without change.
                response.statusCode = status ?: -1
                response.httpCode = retCode
                response.headers = responseHeader
                // Copying the body inside runCatching means that a failing key read leaves
                // response.data unset, because the map is only assigned at the end. onSuccess is
                // still called either way.
                kotlin.runCatching {
                    //系数通过这个来取的日志id
                    val requestId = responseHeader["x-tt-logid"]
                    val dataMap = linkedMapOf<String, Any>()
                    val iterator = body.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        dataMap[key] = body.get(key)
                    }
                    // The x-tt-logid response header is exposed to the caller under this key. If
                    // the header is missing, the value is an empty string.
                    dataMap["_Header_RequestID"] = requestId ?: ""
                    response.data = dataMap
                }
                callback.onSuccess(response, "")
            }

            // Reports the failure with fail code 0 and the status, which may be null. It then
            // builds the same data map as onResponse, adds the raw response text and calls
            // onFailure with code 0 and throwable.toString() as the message.
            override fun onError(
                body: JSONObject,
                responseHeader: LinkedHashMap<String, String>,
                rawResponse: String,
                throwable: Throwable,
                status: Int?,
                retCode: Int
            ) {
                //静默打点
                context.reportError(
                    requestId,
                    requestUrl,
                    status,
                    0,
                    throwable.toString(),
                    scope.name
                )

                val errorMessage = throwable.toString()
                val response = BridgeResponse2()
                response.statusCode = status ?: -1
                response.httpCode = retCode
                response.headers = responseHeader
                kotlin.runCatching {
                    //系数通过这个来取的日志id
                    val requestId = responseHeader["x-tt-logid"]
                    val dataMap = linkedMapOf<String, Any>()
                    val iterator = body.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        dataMap[key] = body.get(key)
                    }
                    dataMap["_Header_RequestID"] = requestId ?: ""
                    response.data = dataMap
                }
                response.rawResponse = rawResponse
                callback.onFailure(0, errorMessage, response)
            }

            // This path is used when no HTTP body is available. A null status becomes -408 both in
            // the report and in the response.
            override fun onException(status: Int?, throwable: Throwable, retCode: Int) {
                //静默打点
                val failCode = if (throwable is CookieSpecException) {
                    -1001
                } else {
                    0
                }
                context.reportError(
                    requestId,
                    requestUrl,
                    status ?: -408,
                    failCode,
                    throwable.toString(),
                    scope.name
                )

                val response = BridgeResponse2()
                response.statusCode = status ?: -408
                response.httpCode = retCode
                // Here data is a fixed error map instead of a copy of the body. For example, a
                // null status and a throwable with message "timeout" give {errCode: -408, message:
                // "timeout", prompts: ""}.
                val map = linkedMapOf<String, Any>(
                    "errCode" to (status ?: -408),
                    "message" to (throwable.message ?: ""),
                    "prompts" to ""
                )
                response.data = map
                callback.onFailure(failCode, "", response)
            }
        }
        // Only the base64 POST path uses this callback. onStream runs on the thread that calls it,
        // and every result is posted to the main thread through MainThreadExecutor.
        val streamCallback = object : StreamCallback {
        override fun onStream(result: NetworkResult) {
        // Non-empty result text is preferred over the error message. This value is only used when
        // there is no input stream.
        val errorMessage: String? =
        result.text?.takeIf { it.isNotEmpty() } ?: result.error?.message?.takeIf { it.isNotEmpty() }
        val inputStream = result.inputStream
        // result is cast to StreamResult here, so a NetworkResult of any other type would throw at
        // this line.
        val code = (result as StreamResult).statusCode.element
        val code2 = result.code
        // Without a stream there is nothing to read. The caller gets a failure with code 0, using
        // errorMessage or "body is null" when that is null.
        if (inputStream == null) {
            MainThreadExecutor.get().post(fun() {
                val response = BridgeResponse2()
                response.statusCode = kotlin.runCatching { code }.getOrDefault(0)
                response.httpCode = kotlin.runCatching { code2 }.getOrDefault(0)
                callback.onFailure(0, errorMessage ?: "body is null", response)
            })
            return
        }
        //读取数据，转换成ByteArray 再转换成Base64 String
        val map = (result as StreamResult).headers
        var bis: BufferedInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            bis = BufferedInputStream(inputStream)
            bos = ByteArrayOutputStream()
            // The stream is read in 4096-byte chunks until read returns -1, collecting the whole
            // body in memory before encoding.
            val buf = ByteArray(4096)
            var bytesRead: Int
            while (bis.read(buf).also { bytesRead = it } != -1) {
                bos.write(buf, 0, bytesRead)
            }
            // NO_WRAP keeps the Base64 text on one line with no line breaks, and dataType "base64"
            // tells the caller how to decode data.
            val base64String = android.util.Base64.encodeToString(
                bos.toByteArray(),
                Base64.NO_WRAP
            )
            MainThreadExecutor.get().post(fun() {
                val response = BridgeResponse2()
                response.statusCode = kotlin.runCatching { code }.getOrDefault(0)
                response.httpCode = kotlin.runCatching { code2 }.getOrDefault(0)
                response.headers = map
                response.data = base64String
                response.dataType = "base64"
                callback.onSuccess(response, "")
            })
        } catch (e: Exception) {
            MainThreadExecutor.get().post(fun() {
                val response = BridgeResponse2()
                response.statusCode = kotlin.runCatching { code }.getOrDefault(0)
                response.httpCode = kotlin.runCatching { code2 }.getOrDefault(0)
                val errorMsg = e.message ?: "get data from stream exception"
                callback.onFailure(0, errorMsg, response)
            })
        } finally {
            try {
                result.close()
                bis?.close()
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    }

        // Internal requests use the configured depend first, then the one from
        // HostNetworkConfig.defaultConfig, then a new DefaultHostNetworkDepend. External requests always
        // get a new DefaultHostNetworkDepend.
        val impl: IHostNetworkDepend
        if (request.isInternal) {
            val hostNetworkConfig = context.getConfig(HostNetworkConfig::class.java)
            val impl1 = if (hostNetworkConfig != null) hostNetworkConfig.depend else null
            if (impl1 != null) {
                impl = impl1
            } else {
                val defaultInstance: HostNetworkConfig? = HostNetworkConfig.defaultConfig
                var impl2: IHostNetworkDepend? = defaultInstance?.depend
                if (impl2 == null) {
                    impl2 = DefaultHostNetworkDepend()
                }
                impl = impl2
            }
        } else {
            context.getConfig(HostNetworkConfig::class.java)
            impl = DefaultHostNetworkDepend()
        }
        // Method names are matched exactly, in lowercase. Any other value sends nothing and calls
        // no callback.
        when (bridgeMethod.method) {
            "delete" -> {
                val requestBuilder = RequestBuilder(finalUrl)
                requestBuilder.setHeaders(headerMap)
                requestBuilder.isInternal = request.isInternal
                NetworkClient.execute(RequestFactory.create(HttpMethod.DELETE, requestBuilder, impl), responseCallback)
            }
            "get" -> {
                val requestBuilder = RequestBuilder(finalUrl)
                requestBuilder.setHeaders(headerMap)
                requestBuilder.isInternal = request.isInternal
                NetworkClient.execute(RequestFactory.create(HttpMethod.GET, requestBuilder, impl), responseCallback)
            }
            "put" -> {
                // A non-null PUT body is cast to JsonMap, so any other body type throws
                // ClassCastException out of run(). A null body is sent as "{}".
                val putBody = body
                val jsonObject: JSONObject
                if (putBody != null) {
                    val map = putBody as JsonMap
                    jsonObject = JSONObject()
                    val iterator = map.keys()!!
                    while (iterator.hasNextKey()) {
                        val k2 = iterator.nextKey() ?: continue
                        when (map.getType(k2)) {
                            ParamType.Boolean -> jsonObject.put(k2, map.getBoolean(k2))
                            ParamType.Number -> jsonObject.put(k2, map.getDouble(k2))
                            ParamType.Int -> jsonObject.put(k2, map.getInt(k2))
                            ParamType.String -> jsonObject.put(k2, map.getString(k2))
                            ParamType.Map -> {
                                val tMap = map.getMap(k2)
                                if (tMap != null) {
                                    jsonObject.put(k2, objectToJson(tMap))
                                }
                            }
                            ParamType.Array -> {
                                val tArray = map.getArray(k2)
                                if (tArray != null) {
                                    jsonObject.put(k2, arrayToJson(tArray))
                                }
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    jsonObject = JSONObject()
                }
                // When no content type was given, PUT sends its JSON text with the form-urlencoded
                // type.
                if (contentType == null) {
                    contentType = "application/x-www-form-urlencoded"
                }
                val requestBuilder = RequestBuilder(finalUrl)
                requestBuilder.setHeaders(headerMap)
                requestBuilder.setContentType(contentType)
                requestBuilder.isInternal = request.isInternal
                requestBuilder.postData = jsonObject.toString().toByteArray(Charset.forName("UTF-8"))
                NetworkClient.execute(RequestFactory.create(HttpMethod.PUT, requestBuilder, impl), responseCallback)
            }
            "post" -> {
                // The chosen type is also written into headerMap under "Content-Type", so each
                // POST path below carries it as a header.
                if (contentType == null) {
                    contentType = "application/x-www-form-urlencoded"
                }
                headerMap["Content-Type"] = contentType
                val postBody = body
                // The body type decides the path. A String is sent as UTF-8 bytes unless bodyType
                // is "base64", a JsonArray2 is sent as its JSON text, and anything else is treated
                // as a map or null.
                if (postBody is String) {
                    if (bodyType != "base64") {
                        val bytes = postBody.toByteArray(Charsets.UTF_8)
                        NetworkClient.postBytes(finalUrl, headerMap, contentType, bytes, responseCallback, impl, request.isInternal)
                    } else {
                        try {
                            // Base64 text that cannot be decoded throws here. The catch then turns
                            // it into onException(null, e, 0), giving the caller status -408 and
                            // fail code 0 on the main thread.
                            val bytes = Base64.decode(postBody, Base64.DEFAULT)
                            // The headers are copied so the request builder gets its own map,
                            // separate from headerMap.
                            val headersCopy = linkedMapOf<String, String>()
                            headersCopy.putAll(headerMap)
                            val requestBuilder = RequestBuilder(finalUrl)
                            requestBuilder.setHeaders(headersCopy)
                            requestBuilder.setContentType(contentType)
                            requestBuilder.isInternal = request.isInternal
                            requestBuilder.postData = bytes
                            // executeForStream runs on the current thread, and its result goes
                            // straight to streamCallback. The success data is the Base64 of the
                            // raw response bytes, not a parsed JSON object.
                            streamCallback.onStream(requestBuilder.executeForStream(impl))
                        } catch (e: Throwable) {
                            // failures while sending are reported on the main thread
                            MainThreadExecutor.get().post(fun() {
                                responseCallback.onException(null, e, 0)
                            })
                        }
                    }
                } else if (postBody is JsonArray2) {
                    val bytes = arrayToJson(postBody).toString().toByteArray(Charsets.UTF_8)
                    NetworkClient.postBytes(finalUrl, headerMap, contentType, bytes, responseCallback, impl, request.isInternal)
                } else {
                    val jsonObject: JSONObject
                    // A null body becomes "{}". Any other non-String, non-array body is cast to
                    // JsonMap and converted by type in the same way as the PUT body.
                    if (postBody == null) {
                        jsonObject = JSONObject()
                    } else {
                        val map = postBody as JsonMap
                        jsonObject = JSONObject()
                        val iterator = map.keys()!!
                        while (iterator.hasNextKey()) {
                            val k2 = iterator.nextKey() ?: continue
                            when (map.getType(k2)) {
                                ParamType.Boolean -> jsonObject.put(k2, map.getBoolean(k2))
                                ParamType.Number -> jsonObject.put(k2, map.getDouble(k2))
                                ParamType.Int -> jsonObject.put(k2, map.getInt(k2))
                                ParamType.String -> jsonObject.put(k2, map.getString(k2))
                                ParamType.Map -> {
                                    val tMap = map.getMap(k2)
                                    if (tMap != null) {
                                        jsonObject.put(k2, objectToJson(tMap))
                                    }
                                }
                                ParamType.Array -> {
                                    val tArray = map.getArray(k2)
                                    if (tArray != null) {
                                        jsonObject.put(k2, arrayToJson(tArray))
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    try {
                        val headersCopy = linkedMapOf<String, String>()
                        headersCopy.putAll(headerMap)
                        val networkResponse: NetworkResponse
                        // A media type of "application/json", with or without parameters such as
                        // "; charset=utf-8", sends a JSON body. Anything else uses the form branch.
                        if (contentType.substringBefore(";").trim() == "application/json") {
                            val requestBuilder = RequestBuilder(finalUrl)
                            requestBuilder.setHeaders(headersCopy)
                            requestBuilder.setContentType(contentType)
                            requestBuilder.isInternal = request.isInternal
                            requestBuilder.postData = jsonObject.toString().toByteArray(Charset.forName("UTF-8"))
                            networkResponse = requestBuilder.executePost(impl)
                        } else {
                            // form body: every top-level value is sent as a string
                            val formParams = linkedMapOf<String, String>()
                            // jsonObject.optString(key, "") turns non-string values into text. For
                            // example, {"n": 1, "ok": true} becomes form fields n="1" and
                            // ok="true".
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                formParams[key] = jsonObject.optString(key, "")
                            }
                            val requestBuilder = RequestBuilder(finalUrl)
                            requestBuilder.setHeaders(headersCopy)
                            requestBuilder.params = formParams
                            requestBuilder.isInternal = request.isInternal
                            networkResponse = requestBuilder.executePost(impl)
                        }
                        // Both branches end with the response going through NetworkClient.execute,
                        // so the outcome reaches responseCallback in the same way as GET and
                        // DELETE.
                        NetworkClient.execute(networkResponse, responseCallback)
                    } catch (e: Throwable) {
                        // failures while sending are reported through responseCallback
                        responseCallback.onException(null, e, 0)
                    }
                }
            }
        }
    }
}
