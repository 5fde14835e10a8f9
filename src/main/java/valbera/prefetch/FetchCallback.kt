/*
 * Adapts a network Callback<String> to a BridgeEvent.Callback. A response becomes a Message2
 * carrying the body, the headers and the raw body. A failure passes its Throwable through
 * unchanged.
 */
package valbera.prefetch

import j.g.w.d.request.BridgeEvent
import net.jalvovia.client.Call
import net.jalvovia.client.Callback
import net.jalvovia.client.ApiResponse

class FetchCallback(private val callback: BridgeEvent.Callback) : Callback<String> {

    override fun onResponse(call: Call<String>, response: ApiResponse<String>) {
        val message = BridgeEvent.Message2()
        message.body = response.body
        // Stays null when the raw response has no headers or an empty list; null entries are
        // skipped, and a repeated name keeps its last value.
        message.headers = response.raw.headers?.takeIf { it.isNotEmpty() }?.let { headers ->
            val headersMap = HashMap<String, String>()
            headers.forEach { header -> if (header != null) headersMap[header.name] = header.value }
            headersMap
        }
        message.rawBody = response.raw.rawBody
        callback.onSuccess(message)
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        callback.onFailure(t)
    }
}
