/*
 * Receives a named event with optional JSON parameters; both may be null.
 */
package sdk.callback

import org.json.JSONObject

interface JsonCallback {
    fun onEvent(eventName: String?, params: JSONObject?)
}
