/*
 * A JsonCallback that ignores every event and keeps no state.
 */
package sdk.callback

import org.json.JSONObject

class NoOpJsonCallback : JsonCallback {
    override fun onEvent(eventName: String?, params: JSONObject?) {
    }
}
