package app.cache.disk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class HandleDiskResults<Key, Value>(
    private val results: SendChannel<FetchResult2<Key, Value>>,
    private val diskCache: DiskCache<Key, Value>,
) {

    suspend operator fun invoke(result: FetchResult2<Key, Value>) {
        val res = result.response
        // Invalid results are still forwarded, but they are neither published nor marked as
        // fetched from network.
        if (res.valid) {
            result.isFetchedFromNetwork = true
            // Publishing finishes before the result is sent.
            withContext(Dispatchers.IO) {
                PublishResult(res).invoke()
            }
        }
        results.send(result)
    }

    inner class PublishResult(private val res: FetchResult<Value>) {
        suspend operator fun invoke() {
            diskCache.config.updateChannel(res)
        }

    }
}
