/*
 * Callback for a named Lynx event and its JSON payload; it may throw JSONException.
 */
package app.lynx.demo

import org.json.JSONException
import org.json.JSONObject

interface LynxEventListener {
    @Throws(JSONException::class)
    fun onEvent(eventName: String, data: JSONObject)
}
