// Stand-in for the request model of the maker's xbridge network package (not served by any
// registry): a page's request as the host network bridge takes it, and the answer it hands back.
package app.web.bridge.xbridge.network.model

/** A page's request: its url, whether it goes out with the host's common params, its id in error reports. */
class BridgeRequest(val url: String, val isInternal: Boolean, val requestId: String)

/** The answer to a page's request: status and HTTP code, response headers, data (a map, or base64 text). */
class BridgeResponse2 {
    var statusCode = 0
    var httpCode = 0
    var headers: Map<String, String>? = null
    var data: Any? = null
    var dataType: String? = null
    var rawResponse: String? = null
}
