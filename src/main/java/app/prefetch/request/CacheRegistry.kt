package app.prefetch.request

import java.util.concurrent.ConcurrentHashMap

/**
 * The caches that businesses share, by their business tag.
 */
object CacheRegistry {
    @JvmField
    val registry: MutableMap<String, PrefetchCache> = ConcurrentHashMap()
}
