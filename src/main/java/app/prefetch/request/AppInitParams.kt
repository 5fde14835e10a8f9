package app.prefetch.request

import j.g.w.d.request.BridgeEvent
import java.util.concurrent.Executor

/**
 * What a prefetch processor works with: the disk store (null keeps responses in memory only),
 * the network the requests go through, the executor they are started on and how many responses
 * the memory cache holds.
 */
class AppInitParams(
    val store: FileChannelCloser?,
    val network: BridgeEvent,
    val executor: Executor,
    val capacity: Int
) {
    /**
     * The cache of the processor made with these params.
     */
    val cache: PrefetchCache = PrefetchCache(capacity, store)
}
