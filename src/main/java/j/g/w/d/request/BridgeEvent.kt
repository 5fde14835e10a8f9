package j.g.w.d.request

import org.json.JSONObject

/**
 * Runs the HTTP requests of data prefetch (the page's prefetch config and its fetch bridge) and
 * answers through a Callback. A request's "timeout" extra option, in milliseconds, bounds connect,
 * read and write alike.
 */
interface BridgeEvent {

    fun fetchGet2(
        url: String,
        headers: MutableMap<String, String>,
        gzip: Boolean,
        extraOption: MutableMap<String, String>?,
        callback: Callback
    )

    /**
     * contentType decides the body: a form type sends body's fields as form fields, any other the
     * JSON text.
     */
    fun fetchPost(
        url: String,
        headers: MutableMap<String, String>,
        contentType: String,
        body: JSONObject,
        gzip: Boolean,
        extraOption: MutableMap<String, String>?,
        callback: Callback
    )

    /**
     * Told the response of a request, or why it failed.
     */
    interface Callback {
        fun onSuccess(message: Message2)

        fun onFailure(throwable: Throwable)
    }

    /**
     * A response: the body text, the headers (null when there are none) and the raw body bytes.
     */
    class Message2 {
        var body: String? = null
        var headers: Map<String, String>? = null
        var rawBody: ByteArray? = null
    }
}
