/*
 * Describes a web session by its id, state, progress, allowed hosts and flags. Callers can reset,
 * start or pause it, register resource handlers, and route loader events through handleEvent,
 * which returns a Boolean.
 */
package sdk.callback

import java.util.concurrent.CopyOnWriteArrayList
import valbera.resource.handler.LynxResourceHandler
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.meta.ResourceMeta

interface WebSession {
    fun getSessionId(): String

    fun registerRequestListeners(listeners: CopyOnWriteArrayList<LynxResourceHandler>)

    fun isActive(): Boolean

    fun getAllowedHosts(): List<String>

    fun isSecure(): Boolean

    fun isEnabled(): Boolean

    fun getExtras(): Map<String, Any>

    fun getState(): ResourceMeta?

    fun getProgress(): Float

    fun reset()

    fun start()

    fun setPaused(paused: Boolean)

    fun handleEvent(loader: ResourceLoaderBase): Boolean

    fun runOnReady(block: () -> Unit)
}
