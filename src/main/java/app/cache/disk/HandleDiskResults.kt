/*
 * Handles a network result. A valid response is marked as fetched from the network and saved
 * through the configured disk saver before it is forwarded. An invalid response is forwarded
 * unchanged and never saved.
 */
package app.cache.disk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class HandleDiskResults<Key : Any, Value : Any>(
    private val results: SendChannel<FetchResultInternal<Key, Value>>,
    private val diskCache: DiskCache<Key, Value>,
) {

    suspend operator fun invoke(result: FetchResultInternal<Key, Value>) {
        val res = result.response
        if (res.isValid) {
            result.isFetchedFromNetwork = true
            // The save finishes before send, so consumers only receive a valid result after its
            // disk write returns.
            withContext(Dispatchers.IO) {
                PublishResult(res).invoke()
            }
        }
        results.send(result)
    }

    inner class PublishResult(private val res: FetchResult<Key, Value>) {
        suspend operator fun invoke() {
            diskCache.config.diskCacheSaver(res)
        }

    }
}
