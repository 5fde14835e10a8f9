package bridge.event.model

import app.bridge.params.BridgeParams
import j.g.w.bridge.JsonMap

/**
 * The params of x.publishEvent.
 */
class EventParams : BridgeParams() {
    var eventName: String = ""

    var timestamp: Long = 0

    var params: JsonMap? = null

    override fun provideParamList(): List<String> = listOf("eventName", "timestamp", "params")
}
