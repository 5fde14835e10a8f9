package bridge.event.model

import app.bridge.params.BridgeParams

/**
 * The params of x.subscribeEvent: events of this name published at or after timestamp.
 */
class SubscribeParams : BridgeParams() {
    var eventName: String = ""

    var timestamp: Long = 0

    override fun provideParamList(): List<String> = listOf("eventName", "timestamp")
}
