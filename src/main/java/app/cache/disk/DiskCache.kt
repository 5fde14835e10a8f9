/*
 * Serves keyed values through a pipeline of coroutines joined by channels. get suspends the caller
 * and queues a Request on requestChannel. RequestHandlerLoop is given that channel, the update
 * channel and the disk channels. runFetcher puts a deduplicating dispatcher in front of each pool
 * of disk or network fetchers, so only the first request for a key reaches a fetcher and its
 * result goes to every waiter. Callers are resumed through sendResult, at most once per request.
 */
package app.cache.disk

import androidx.collection.LruCache
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine

class DiskCache<Key : Any, Value : Any>(
    val config: CacheConfig<Key, Value>
) {

    /**
     * Entries are whole FetchResult objects, so each keeps the fetchTime that isExpired compares
     * against the timeout.
     */
    val cache = LruCache<Key, FetchResult<Key, Value>>(
        config.maxMemoryCacheSize
    )
    /**
     * Every access locks on this map. The CopyOnWriteArrayList values let notifyListeners iterate
     * outside the lock while other threads add or remove listeners.
     */
    internal val listeners = LinkedHashMap<Key, CopyOnWriteArrayList<(Any?) -> Unit>>()

    /**
     * Ignores every resume. A Request holding emptyContinuation as its callback can pass through
     * sendResult without reaching any caller.
     */
    private class NoopContinuation<T> : Continuation<T> {
        override val context: CoroutineContext
            get() = EmptyCoroutineContext

        override fun resumeWith(result: Result<T>) {
        }
    }

    val emptyContinuation: Continuation<FetchResult<Key, Value>> = NoopContinuation()

    internal val requestChannel: SendChannel<Request<Key, Value>>
    private val updateChannel: SendChannel<UpdateRequest<Key, Value>>

    init {
        // Buffered so that the coroutines launched by get and update usually hand off their
        // request without suspending.
        val requestChannel = Channel<Request<Key, Value>>(Channel.BUFFERED)
        val updateChannel = Channel<UpdateRequest<Key, Value>>(Channel.BUFFERED)

        this.requestChannel = requestChannel
        this.updateChannel = updateChannel

        // Every pipeline coroutine is a child of this one in config.coroutineScope, so cancelling
        // that scope stops all stages. The capacity-16 channels between stages apply backpressure.
        config.coroutineScope.launch {
            val diskResourceRequests = Channel<Request<Key, Value>>(16)
            val diskResourceResults = Channel<FetchResultInternal<Key, Value>>(16)

            val networkRequests = Channel<Request<Key, Value>>(16)
            val networkResults = Channel<FetchResultInternal<Key, Value>>(16)

            // Disk fetchers are given both network channels, so a request they cannot serve can be
            // handed on to the network stage.
            runFetcher(
                this,
                realRequests = diskResourceRequests,
                realResults = diskResourceResults,
                numberOfFetcher = config.numDiskCacheFetcher,
                fetch = diskRequestHandler(
                    networkRequest = networkRequests,
                    networkResult = networkResults,
                )
            )

            runFetcher(
                this,
                realRequests = networkRequests,
                realResults = networkResults,
                numberOfFetcher = config.numNetworkFetcher,
                fetch = NetworkRequestHandler(
                    diskCache = this@DiskCache,
                )::invoke
            )

            launch {
                RequestHandlerLoop(
                    diskCache = this@DiskCache,
                    requests = requestChannel,
                    updateRequests = updateChannel,
                    diskRequests = diskResourceRequests,
                    diskResults = diskResourceResults,
                )(this)
            }
        }
    }

    private fun runFetcher(
        scope: CoroutineScope,
        realRequests: ReceiveChannel<Request<Key, Value>>,
        realResults: SendChannel<FetchResultInternal<Key, Value>>,
        numberOfFetcher: Int,
        fetch: suspend (
            realRequest: ReceiveChannel<Request<Key, Value>>,
            realResultChannel: SendChannel<FetchResultInternal<Key, Value>>,
        ) -> Unit
    ) {
        // Only the dispatcher coroutine below touches this map, so it needs no lock. It maps each
        // key to the requests waiting on its single fetch.
        val executingRequests = LinkedHashMap<Key, MutableList<Request<Key, Value>>>()

        // Unlimited, so the dispatcher never suspends here while it is inside select.
        val realFetchRequest = Channel<Request<Key, Value>>(Channel.UNLIMITED)
        val realFetchResult = Channel<FetchResultInternal<Key, Value>>(16)

        scope.launch {
            while (true) {
                select<Unit> {
                    realRequests.onReceive { request ->
                        val requests = executingRequests.getOrPut(request.key!!) {
                            mutableListOf()
                        }

                        requests.add(request)
                        if (requests.size == 1) {
                            // Only send request to the fetchers if there is only 1 request for the key
                            // (This is the first request)
                            // Otherwise, wait until request finish
                            realFetchRequest.send(request)
                        }
                    }

                    realFetchResult.onReceive onResult@{ result ->
                        val requests = executingRequests[result.response.key]
                        // A result for a key with no waiting requests is dropped.
                        if (requests == null) {
                            executingRequests.remove(result.response.key)
                            return@onResult
                        }

                        // Only the first waiting request keeps the network flag
                        var isFetchedFromNetwork = result.isFetchedFromNetwork

                        // Example: three requests for key K arrive before its fetch finishes. One
                        // result then produces three results, and only the first keeps the network
                        // flag. Removing K afterwards lets the next request for K start a new
                        // fetch.
                        for (req in requests) {
                            val resultToSend = FetchResultInternal<Key, Value>(
                                request = req,
                                response = result.response,
                                isFetchedFromNetwork = isFetchedFromNetwork
                            )

                            realResults.send(resultToSend)
                            isFetchedFromNetwork = false
                        }

                        executingRequests.remove(result.response.key)
                    }
                }
            }
        }

        // Each worker calls fetch in an endless loop. With zero workers, requests pile up in
        // realFetchRequest and no caller is ever resumed.
        if (numberOfFetcher > 0) {
            repeat(numberOfFetcher) {
                scope.launch {
                    while (true) {
                        fetch(
                            realFetchRequest,
                            realFetchResult,
                        )
                    }
                }

            }
        }
    }

    /**
     * Suspends until sendResult resumes this continuation. The send is launched in a new coroutine
     * because the suspendCancellableCoroutine block cannot suspend.
     */
    suspend fun get(
        key: Key,
        options: Int,
        identity: Any?
    ): FetchResult<Key, Value> = suspendCancellableCoroutine {
        val request = Request(
            key = key,
            resultCallback = it,
            options = options,
            identity = identity,
        )

        config.coroutineScope.launch {
            requestChannel.send(request)
        }
    }

    /**
     * Example: with a timeout of 60000 ms, an entry fetched 61000 ms ago is expired, while one
     * fetched exactly 60000 ms ago is not.
     */
    fun isExpired(entry: FetchResult<Key, Value>): Boolean {
        return System.currentTimeMillis() - entry.fetchTime > config.cacheTimeoutMillis
    }

    /**
     * The list is read under the lock and invoked outside it. A key with no list returns without
     * doing anything.
     */
    fun notifyListeners(key: Key, originator: Any?) {
        (synchronized(listeners) { listeners[key] } ?: return).forEach {
            it.invoke(originator)
        }
    }

    fun sendResult(
        request: Request<Key, Value>,
        result: FetchResult<Key, Value>
    ): Unit {
        // A repeated call does nothing, because resuming the same continuation twice would throw.
        if (request.resultSent) {
            return
        }

        request.resultSent = true
        // The caller resumes from a coroutine in config.coroutineScope, not on the thread that
        // produced the result.
        config.coroutineScope.launch {
            request.resultCallback.resume(result)
        }
    }

    /**
     * If no list exists for the key, an empty one is created and stored. The removal itself
     * happens after the lock is released.
     */
    fun removeListener(key: Key, listener: (Any?) -> Unit) {
        synchronized(listeners) {
            listeners.getOrPut<Key, CopyOnWriteArrayList<(Any?) -> Unit>>(
                key,
                { CopyOnWriteArrayList() }
            )
        }.remove(listener)
    }

    /**
     * Returns at once. The updater is only queued on updateChannel for the handler loop to apply
     * later.
     */
    fun update(key: Key, updater: (Value) -> Value) {
        config.coroutineScope.launch {
            updateChannel.send(UpdateRequest(key, updater))
        }
    }
}
