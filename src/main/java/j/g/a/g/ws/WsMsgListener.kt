package j.g.a.g.ws

import com.bytedance.common.wschannel.model.WsChannelMsg

/**
 * Receives every WebSocket channel message that [WsMsgHelper] dispatches; each listener filters
 * by service id and method itself.
 */
interface WsMsgListener {
    fun onMessage(msg: WsChannelMsg?)
}
