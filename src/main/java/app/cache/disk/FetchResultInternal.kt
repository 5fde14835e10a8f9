package app.cache.disk

/**
 * A [Request] paired with its response and whether it was fetched from the network.
 */
data class FetchResultInternal<Key,Value>(
    val request:Request<Key,Value>,
    val response:FetchResult<Key,Value>,
    var isFetchedFromNetwork:Boolean = false
)
