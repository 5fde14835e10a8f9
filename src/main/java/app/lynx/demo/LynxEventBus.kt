package app.lynx.demo

import org.json.JSONObject

/**
 * Global event bus for Lynx cards: a native event (e.g. "bookPartyChanged") is sent to every
 * registered observer, which forwards it to its own Lynx view. LynxComponent adds itself here when
 * it loads an activity card and removes itself on detach.
 */
object LynxEventBus {
    @JvmField
    val observers: MutableList<LynxEventListener> = ArrayList()

    /** The bus itself, for callers that reach it through an instance. */
    @JvmStatic
    val instance: LynxEventBus
        get() = this

    /**
     * Sends the event to a snapshot of the observers, so an observer may register or leave while
     * the event is being delivered.
     */
    @JvmStatic
    fun dispatchEvent(name: String, params: JSONObject) {
        val snapshot = synchronized(observers) { ArrayList(observers) }
        for (observer in snapshot) {
            observer.onEvent(name, params)
        }
    }
}
