package app.request

import app.rx.DisposableHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * The running requests by the tag they were started with, so a page can find (and cancel) its
 * own requests.
 */
object RequestTagManager {
    val activeRequests: MutableMap<Any, DisposableHolder> = ConcurrentHashMap()
}
