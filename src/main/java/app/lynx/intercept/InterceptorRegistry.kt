package app.lynx.intercept

import j.g.n.g.weak.WeakCache

/**
 * Event interceptors of the Lynx containers on screen, keyed by container id.
 * interceptors holds them strongly until the container unregisters; the caches hold them weakly.
 */
object InterceptorRegistry {
    @JvmField
    val interceptors: MutableMap<String, EventInterceptor> = java.util.concurrent.ConcurrentHashMap()

    @JvmField
    val interceptorCache: WeakCache<String, EventInterceptor> = WeakCache()

    @JvmField
    val listenerCache: WeakCache<String, EventInterceptor> = WeakCache()

}
