/*
 * Parses the message JSON into a BridgeRequest by default, then passes its bridge name and params
 * up to BridgeEvent.
 */
package jsbridge.message

import app.bridge.event.BridgeEvent
import org.json.JSONObject

class BridgeMessage(
    bridgeName: String,
    message: String,
    callType: BridgeCallType,
    val request: BridgeRequest = BridgeRequest(JSONObject(message), bridgeName),
) : BridgeEvent(request.bridgeName, message, callType, request.params)
