package j.g.a.g.ws

/**
 * Service ids of the WebSocket channel; a message's service id ([com.bytedance.common.wschannel.model.WsChannelMsg.service])
 * tells which business it belongs to.
 */
enum class WsServiceType(private val id: Int) {
    IM(1),
    NOTICE(2);

    fun serviceId(): Int = id
}
