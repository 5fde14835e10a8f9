/*
 * Produces a cold flow of fetch results for one key that fetches again whenever the key's
 * listeners are notified. Each collector registers a GetFlowObserver in the shared listeners map.
 * The observer pushes a signal into a conflated channel, and the loop fetches and emits once per
 * signal. The finally block removes the registration when collection ends, fails or is cancelled.
 */
package app.cache.disk

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow

internal fun <Key : Any, Value : Any> DiskCache<Key, Value>.getFlow(
    key: Key,
    peekCacheAtFirst: Boolean,
    forceRefresh: Boolean,
    isOutOfDateDataAcceptable: Boolean,
) =
    flow<FetchResult<Key, Value>> {
        // Conflated, so several notifications that arrive before the loop resumes collapse into a
        // single fetch.
        val observerChannel = Channel<Unit>(Channel.CONFLATED)
        val observer = GetFlowObserver(observerChannel)

        // Only getOrPut runs under the lock; add happens afterwards, and the copy-on-write list
        // lets it run while notifiers iterate.
        synchronized(listeners) {
            listeners.getOrPut(key) { CopyOnWriteArrayList() }
        }.add(observer)
        try {
            // the caller's flags only apply to the first fetch
            var first = true
            if (!peekCacheAtFirst)
                observerChannel.trySend(Unit)
            else {
                val basicCache = get(key, 4, observerChannel)
                // If the peeked value is valid and no refresh is forced, first is cleared, so the
                // caller's flags are never applied to any later fetch.
                if (!basicCache.isValid || forceRefresh)
                    observerChannel.trySend(Unit)
                else
                    first = false
                emit(basicCache)
            }

            for (unit in observerChannel) {

                // Bit flags: 2 for forceRefresh, 1 for out-of-date acceptable; both true on the
                // first pass gives 3, and every later signal uses 0.
                var f = 0

                if (first) {
                    if (forceRefresh) f = f or 2
                    if (isOutOfDateDataAcceptable) f = f or 1
                }
                first = false

                val r = get(key, f, observerChannel)
                emit(r)
            }
        } finally {
            removeListener(key, observer)
        }

    }

internal class GetFlowObserver(
    private val observerChannel: Channel<Unit>,
) : (Any?) -> Unit {

    /**
     * Notifications whose argument is this collector's own channel are ignored, so they do not
     * queue another fetch.
     */
    override fun invoke(p1: Any?) {
        // skip self
        if (p1 !== observerChannel)
            observerChannel.trySend(Unit)
    }
}
