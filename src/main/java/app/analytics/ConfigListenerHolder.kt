package app.analytics

import app.update.monitor.MonitorEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 *
 * @Description Log埋点对Config接口的监听
 */
object ConfigListenerHolder {
    val configListeners = SessionListenerHub()
    var initialized = false


    /**
     * Adds while holding the listeners' own monitor, so concurrent adds are serialized.
     */
    fun addConfigListener(listener: SessionListenerHub.SessionListener) {
        val hub = configListeners
        synchronized(hub.listeners) {
            hub.listeners.add(listener)
        }
    }

    /**
     * Listeners of the resource update channels' monitor events (GeckoInitializer adds the one
     * that forwards them to the event log).
     */
    val monitorListeners = CopyOnWriteArrayList<MonitorEventListener>()

    fun addListener(listener: MonitorEventListener) {
        monitorListeners.add(listener)
    }
}
