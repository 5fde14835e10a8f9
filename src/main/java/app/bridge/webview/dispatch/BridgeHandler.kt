/*
 * Contract for a bridge action that handles a JSON message and can later be released.
 */
package app.bridge.webview.dispatch

import app.bridge.webview.context.BridgeContext
import org.json.JSONObject

interface BridgeHandler {
    fun handle(msg: JSONObject?, bridgeContext: BridgeContext)

    fun release2()
}
