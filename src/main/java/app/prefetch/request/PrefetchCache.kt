package app.prefetch.request

import loader.prefetch.request.PrefetchMessage
import loader.prefetch.request.PrefetchRequest
import loader.prefetch.request.PrefetchResponse
import org.json.JSONObject

/**
 * The prefetched requests of a business by request key: the newest capacity of them in memory,
 * and the answered ones on disk too when a store is given, so they outlive the process until they
 * expire.
 */
class PrefetchCache(private val capacity: Int, private val store: FileChannelCloser?) {

    private val messages = object : LinkedHashMap<String, PrefetchMessage>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PrefetchMessage>?): Boolean =
            size > capacity
    }

    /**
     * The message of request that has not expired: from memory, else from the disk store; null
     * when there is none.
     */
    @Synchronized
    fun get(request: PrefetchRequest): PrefetchMessage? {
        val now = System.currentTimeMillis()
        val cached = messages[request.key]
        if (cached != null) {
            if (!cached.isExpired(now)) {
                return cached
            }
            messages.remove(request.key)
        }
        val stored = store?.get(request.key) ?: return null
        return try {
            val json = JSONObject(stored)
            val message = PrefetchMessage(request, json.optLong("created_at"))
            val response = PrefetchResponse.fromJson(json)
            if (response == null || message.isExpired(now)) {
                store.remove(request.key)
                null
            } else {
                message.response = response
                messages[request.key] = message
                message
            }
        } catch (e: Exception) {
            store.remove(request.key)
            null
        }
    }

    @Synchronized
    fun put(message: PrefetchMessage) {
        messages[message.request.key] = message
    }

    /**
     * Writes the answered message to the disk store, when there is one.
     */
    fun persist(message: PrefetchMessage) {
        val response = message.response ?: return
        val json = response.toJson()
        json.put("created_at", message.createdAt)
        store?.put(message.request.key, json.toString())
    }

    @Synchronized
    fun remove(request: PrefetchRequest) {
        messages.remove(request.key)
        store?.remove(request.key)
    }
}
