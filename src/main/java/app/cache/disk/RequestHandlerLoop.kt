package app.cache.disk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

/**
 * This loop operates in a single coroutine to process [FetchRequest]s and [UpdateRequest]s
 * and handles the results arriving on [diskResults], modifying the [DiskCache.cache] accordingly.
 *
 * Option bits: 1 = stale values are ok, 2 = always refresh, 4 = cache only.
 */
internal class RequestHandlerLoop<Key : Any, Value : Any>(
    private val diskCache: DiskCache<Key, Value>,
    private val requests: ReceiveChannel<Request<Key, Value>>,
    private val updateRequests: ReceiveChannel<UpdateRequest<Key, Value>>,
    private val diskRequests: Channel<Request<Key, Value>>,
    private val diskResults: Channel<FetchResultInternal<Key, Value>>,
) {
    /**
     * Runs the handling [select] loop while [scope] is active.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // The loop only checks for cancellation between selects. Each iteration handles exactly
        // one message from whichever channel is ready first, so cache reads and writes here never
        // interleave with one another.
        while (scope.isActive) {
            select<Unit> {
                requests.onReceive { request ->
                    val key = request.key!!
                    val result = diskCache.cache[key]
                    when {
                        // Cache only: respond immediately from the cache without fetching.
                        request.options and 4 != 0 -> {
                            // Fall back to an invalid empty result without a fetch time.
                            val actualResult = when {
                                // With cache only set, no fetch is ever made. A missing entry, or
                                // an expired one without option 1, yields the empty value with
                                // fetchTime 0 and isValid false.
                                result == null -> null
                                // return stale value if it's not expired or stale is ok.
                                diskCache.isExpired(result)
                                        && request.options and 1 == 0 -> null
                                else -> result
                            } ?: FetchResult(
                                key,
                                diskCache.config.defaultValueCreator(),
                                0L,
                                false
                            )
                            diskCache.sendResult(request, actualResult)
                        }
                        // no cached value -> fetch from local or network.
                        result == null -> diskRequests.send(request)
                        // Get locally and on network
                        diskCache.isExpired(result) -> {
                            // Previous value is expired; send it first if stale values are ok.
                            if (request.options and 1 != 0) {
                                // The stale value goes out now, and the fetched value may be sent
                                // again when it arrives on diskResults.
                                diskCache.sendResult(request, result)
                            }
                            // This is set before sending so the handler receiving the request sees
                            // it.
                            request.fetchFromNetwork = true
                            diskRequests.send(request)
                        }
                        // Cached value is still valid: send it.
                        else -> {
                            diskCache.sendResult(request, result)
                            // Request a new value anyway if asked to always refresh.
                            if (request.options and 2 != 0) {
                                request.fetchFromNetwork = true
                                // The valid value has already been sent, so the requester can get
                                // a second result from this fetch.
                                diskRequests.send(request)
                            }
                        }
                    }
                }

                updateRequests.onReceive { request ->
                    // Just update cache in place.
                    val key = request.key!!
                    // An update for a key that is not cached is dropped: onUpdate is not called
                    // and no listener is notified.
                    val result = diskCache.cache[key] ?: return@onReceive
                    val newValue = request.updater(result.value)
                    // Only an identical instance counts as unchanged. That keeps the old fetchTime
                    // and skips the cache write, but onUpdate and listeners still run.
                    val newResult = if (newValue === result.value) {
                        result
                    } else {
                        result.copy(
                            value = newValue,
                            fetchTime = System.currentTimeMillis()
                        ).also { diskCache.cache.put(key, it) }
                    }
                    // The select loop waits here, so no other request is handled until onUpdate
                    // returns.
                    withContext(Dispatchers.IO) {
                        diskCache.config.diskCacheSaver(newResult)
                    }
                    diskCache.notifyListeners(key, originator = null)
                }

                diskResults.onReceive { response ->
                    val request = response.request
                    val result = response.response
                    // This is read before anything is sent below, so it reflects only results sent
                    // earlier for this request.
                    val resultAlreadySent = request.resultSent

                    if (result.isValid) {
                        // Expired results are cached too, but they reach the requester only when
                        // option 1 is set.
                        diskCache.cache.put(result.key, result)
                        val stale = diskCache.isExpired(result)
                        if (!stale || request.options and 1 != 0) {
                            diskCache.sendResult(request, result)
                        }
                        if (response.isFetchedFromNetwork) {
                            // When a value already went out, listeners are notified with no
                            // originator.
                            if (resultAlreadySent) {
                                diskCache.notifyListeners(result.key, originator = null)
                            } else {
                                diskCache.notifyListeners(result.key, request.identity)
                            }
                        }
                    } else {
                        // Invalid result: fall back to the cached value if there is one.
                        val localResult = diskCache.cache[result.key]
                        // A cached value is preferred even if it has expired.
                        if (localResult != null) {
                            diskCache.sendResult(response.request, localResult)
                        } else {
                            // The invalid result is forwarded so the requester still gets an
                            // answer.
                            diskCache.sendResult(response.request, result)
                        }
                    }
                }
            }
        }
    }
}
