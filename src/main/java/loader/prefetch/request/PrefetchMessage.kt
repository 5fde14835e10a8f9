package loader.prefetch.request

/**
 * One prefetched request: the request, and its response or failure once they are in.
 */
class PrefetchMessage(val request: PrefetchRequest, val createdAt: Long = System.currentTimeMillis()) {

    @Volatile
    var response: PrefetchResponse? = null

    @Volatile
    var error: Throwable? = null

    /**
     * True while the request has neither answered nor failed.
     */
    val pending: Boolean
        get() = response == null && error == null

    /**
     * True once the request's expiry has passed since it was made.
     */
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = now - createdAt > request.expireMillis
}
