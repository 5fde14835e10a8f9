package app.media.manager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal object CallbackRegistry {
    private val pending = ConcurrentHashMap<Long, Callback2>()

    fun interface Callback2 {
        fun call(vararg args: Any?)
    }

    private val counter = AtomicLong(1L)

    fun dispatch(key: Long, vararg args: Any?) {
        // Removing the handler makes each key fire at most once; an unknown or already dispatched
        // key is ignored.
        val handler = pending.remove(key)
        // the whole argument array is handed over as one single argument
        handler?.call(args)
    }
}
