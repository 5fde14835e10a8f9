package j.g.a.g.ws

import app.ws.state.ConnectEvent
import org.json.JSONObject

/**
 * Receives the connection events of the WebSocket channel from [WsMsgHelper].
 */
interface WsConnectListener {
    fun onConnectEvent(event: ConnectEvent?, jsonObject: JSONObject?)
}
