// Stand-in for the request method of the maker's bridge SDK (com.sdk.bridge.core.request, not
// served by any registry): x.request checks a page's request (url, method) and hands it to the
// host's network bridge (send, which the host implements), then answers the page with the status,
// HTTP code, headers and body the host hands back.
package com.sdk.bridge.core.request.method

import app.web.bridge.xbridge.network.callback.api.BridgeCallback
import app.web.bridge.xbridge.network.model.BridgeRequest
import app.web.bridge.xbridge.network.model.BridgeResponse2
import bridge.method.BaseBridgeMethod
import common.utils.optMap
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import j.g.w.bridge.ValueType
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

abstract class RequestMethod : BaseBridgeMethod() {
    override val name = "x.request"

    /** Sends the request (header: request headers, query: url params) and answers callback. */
    abstract fun send(request: BridgeRequest, header: JsonMap?, query: JsonMap?, method: String, body: Any?, bodyType: String?,
                      scope: BridgeScope, callback: BridgeCallback<BridgeResponse2>)

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val url = params.optString("url")
        if (url.toHttpUrlOrNull() == null) return sendResult(callback, -3, "invalid url: $url")
        val method = params.optString("method", "get").lowercase()
        if (method !in METHODS) return sendResult(callback, -3, "invalid method: $method")
        val body = params.getValue("body")?.let {
            when (it.getType()) {
                ValueType.String -> it.asString()
                ValueType.Map -> it.asMap()
                ValueType.Array -> it.asArray()
                else -> null
            }
        }
        val internal = params.hasKey("addCommonParams") && params.getBoolean("addCommonParams")
        send(BridgeRequest(url, internal, UUID.randomUUID().toString()), params.optMap("header"), params.optMap("params"), method,
            body, params.optString("bodyType").ifEmpty { null }, type, object : BridgeCallback<BridgeResponse2> {
                override fun onSuccess(result: BridgeResponse2, message: String) = sendSuccess(callback, answer(result), message)

                override fun onFailure(code: Int, message: String, result: BridgeResponse2) = sendResult(callback, code, message, answer(result))
            })
    }

    private fun answer(result: BridgeResponse2): MutableMap<String, Any> {
        val data = mutableMapOf<String, Any>("httpCode" to result.httpCode, "statusCode" to result.statusCode)
        result.headers?.let { data["header"] = it }
        result.data?.let { data["response"] = it }
        result.dataType?.let { data["responseType"] = it }
        result.rawResponse?.let { data["rawResponse"] = it }
        return data
    }

    companion object {
        private val METHODS = setOf("get", "post", "put", "delete")
    }
}
