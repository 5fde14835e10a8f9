/*
 * Drains queued requests one at a time, runs the configured network fetcher for each key on the IO
 * dispatcher, and forwards each result paired with its request.
 */
package app.cache.disk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class NetworkRequestHandler<Key : Any, Value : Any>(
    private val diskCache: DiskCache<Key, Value>
) {

    suspend operator fun invoke(
        requests: ReceiveChannel<Request<Key, Value>>,
        results: SendChannel<FetchResultInternal<Key, Value>>,
    ) {
        // Iteration finishes once the requests channel is closed and emptied.
        for (request in requests) {
            val result = withContext(Dispatchers.IO) { diskCache.config.networkCacheFetcher(request.key!!) }
            results.send(FetchResultInternal(request, result))
        }
    }

}
