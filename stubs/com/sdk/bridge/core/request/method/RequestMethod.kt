// Stand-in for the request method of the maker's bridge SDK (com.sdk.bridge.core.request, not
// served by any registry): x.request sends a page's HTTP request through OkHttp and answers the
// status, headers and body text.
package com.sdk.bridge.core.request.method

import bridge.method.BaseBridgeMethod
import common.utils.optMap
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class RequestMethod : BaseBridgeMethod() {
    override val name = "x.request"

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val url = params.optString("url")
        if (url.isEmpty()) return sendResult(callback, -3)
        val method = params.optString("method", "GET").uppercase()
        val body = params.toRawMap()?.get("body")?.let { if (it is Map<*, *>) JSONObject(it).toString() else it.toString() }
        val request = try {
            Request.Builder().url(url).apply {
                params.optMap("header")?.toRawMap()?.forEach { (k, v) -> addHeader(k, v.toString()) }
                method(method, body?.toRequestBody(params.optString("bodyType", "application/json").toMediaTypeOrNull()))
            }.build()
        } catch (e: IllegalArgumentException) {
            return sendResult(callback, -3, e.message.orEmpty())
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = sendResult(callback, 0, e.toString())

            override fun onResponse(call: Call, response: Response) = response.use {
                sendSuccess(callback, mutableMapOf(
                    "httpCode" to it.code, "header" to it.headers.toMap(), "response" to it.body!!.string()
                ), "")
            }
        })
    }

    companion object {
        private val client = OkHttpClient()
    }
}
