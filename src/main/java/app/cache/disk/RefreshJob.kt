package app.cache.disk

/**
 * Sends a request for [key] that always refreshes it.
 */
class RefreshJob<Key : Any, Value : Any>(
    private val key: Key,
    private val diskCache: DiskCache<Key, Value>
) {
    suspend operator fun invoke() {
        // Option 2 sends a valid cached value and still fetches; an uncached or expired key is
        // fetched as usual.
        diskCache.requestChannel.send(
            Request(
                key,
                diskCache.emptyContinuation,
                2, // always refresh
                null
            )
        )
    }
}
