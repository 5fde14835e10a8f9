package app.cache.disk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class HandleDiskCache<Key, Value>(
    private val networkRequests: SendChannel<FetchRequest<Key>>,
    private val results: SendChannel<FetchResult2<Key, Value>>,
    private val diskCache: DiskCache<Key, Value>,
) {

    suspend operator fun invoke(request: FetchRequest<Key>) {
        if (request.fetchFromNetwork) {
            networkRequests.send(request)

        } else {
            // The fetcher runs on the IO dispatcher, off the select loop's thread.
            val basicCache = withContext(Dispatchers.IO) {
                DiskCacheFetch(request).invoke()
            }

            // An invalid disk result is not sent. The request goes to the network instead.
            if (!basicCache.valid) {
                networkRequests.send(request)
            } else {
                // The cached value is sent first, and an expired one is then refreshed from the
                // network too.
                results.send(FetchResult2(request, basicCache))

                if (diskCache.isExpired(basicCache))
                    networkRequests.send(request)
            }

        }

    }


    inner class DiskCacheFetch(
        private val request: FetchRequest<Key>,
    ) {

        suspend operator fun invoke(): FetchResult<Value> =
            diskCache.config.runFetcher(request.key)
    }

}
