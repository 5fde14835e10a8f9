package app.prefetch.request

import j.g.w.d.request.BridgeEvent
import loader.prefetch.request.PrefetchMessage
import loader.prefetch.request.PrefetchRequest
import loader.prefetch.request.PrefetchResponse
import org.json.JSONObject
import java.util.concurrent.Executor

/**
 * Runs prefetch requests through the network of params and keeps their messages in the cache:
 * a request whose answer is cached and not expired is not sent again.
 *
 * requestExecutor (params.executor when null) starts the requests; defaultHeaders go with every
 * request under its own headers; extraOption is handed to the network with each request (e.g.
 * "timeout"); onResult hears every message that answered or failed.
 */
class AuthState(
    val params: AppInitParams,
    val persistence: LoadCompleteCallback,
    private val requestExecutor: Executor?,
    private val defaultHeaders: Map<String, String>?,
    private val extraOption: Map<String, String>?,
    private val onResult: ((PrefetchMessage) -> Unit)?
) {

    private val cache: PrefetchCache
        get() = persistence.cacheFor(params.cache)

    /**
     * The cached message of request (answered or still running); null when there is none or it
     * failed or expired.
     */
    fun cached(request: PrefetchRequest): PrefetchMessage? {
        val message = cache.get(request) ?: return null
        return if (message.error == null) message else null
    }

    /**
     * The message of request: the cached one, or a new one whose request is sent now.
     */
    fun request(request: PrefetchRequest): PrefetchMessage {
        cached(request)?.let { return it }
        val target = cache
        val message = PrefetchMessage(request)
        target.put(message)
        (requestExecutor ?: params.executor).execute { send(message, target) }
        return message
    }

    private fun send(message: PrefetchMessage, target: PrefetchCache) {
        val request = message.request
        val callback = object : BridgeEvent.Callback {
            override fun onSuccess(message2: BridgeEvent.Message2) {
                val headers = JSONObject()
                message2.headers?.forEach { (name, value) -> headers.put(name, value) }
                message.response = PrefetchResponse(200, headers, message2.body)
                if (persistence.sharedCache) {
                    target.persist(message)
                }
                onResult?.invoke(message)
            }

            override fun onFailure(throwable: Throwable) {
                message.error = throwable
                onResult?.invoke(message)
            }
        }
        val headers = HashMap<String, String>()
        defaultHeaders?.let { headers.putAll(it) }
        headers.putAll(request.headers)
        val extra = extraOption?.let { HashMap(it) }
        try {
            if (request.method == "POST") {
                params.network.fetchPost(
                    request.fullUrl, headers, request.contentType, request.data ?: JSONObject(), false, extra, callback
                )
            } else {
                params.network.fetchGet2(request.fullUrl, headers, false, extra, callback)
            }
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }
}
