package app.analytics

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
}
