/*
 * Routes one request. Network-flagged requests go straight to the network channel. Others are read
 * from disk on the IO dispatcher. Invalid disk data is also sent to the network. Valid data is
 * sent as a result, and if expired a network request follows, so callers first see stale data and
 * then a refresh.
 */
package app.cache.disk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class HandleDiskCache<Key : Any, Value : Any>(
    private val networkRequests: SendChannel<Request<Key, Value>>,
    private val results: SendChannel<FetchResultInternal<Key, Value>>,
    private val diskCache: DiskCache<Key, Value>,
) {

    suspend operator fun invoke(request: Request<Key, Value>) {
        if (request.fetchFromNetwork) {
            networkRequests.send(request)

        } else {
            val basicCache = withContext(Dispatchers.IO) {
                DiskCacheFetch(request).invoke()
            }

            if (!basicCache.isValid) {
                networkRequests.send(request)
            } else {
                // The result is sent before the expiry check, so the cached value reaches
                // consumers without waiting on the network.
                results.send(FetchResultInternal(request, basicCache))

                if (diskCache.isExpired(basicCache))
                    networkRequests.send(request)
            }

        }

    }


    inner class DiskCacheFetch(
        private val request: Request<Key, Value>,
    ) {

        /**
         * The !! throws if the request has no key.
         */
        suspend operator fun invoke(): FetchResult<Key, Value> =
            diskCache.config.diskCacheFetcher(request.key!!)
    }

}
