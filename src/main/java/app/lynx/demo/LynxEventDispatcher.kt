/*
 * Global registry that calls every listener in registration order for each event. A JSONException
 * from one listener stops the rest and reaches the caller.
 */
package app.lynx.demo

import org.json.JSONException
import org.json.JSONObject

/**
 * Forwards Lynx events to all registered listeners
 */
object LynxEventDispatcher {
    @JvmField
    val listeners: MutableList<LynxEventListener> = ArrayList()

    @JvmStatic
    @Throws(JSONException::class)
    fun dispatch(name: String, params: JSONObject) {
        for (listener in listeners) {
            listener.onEvent(name, params)
        }
    }
}
