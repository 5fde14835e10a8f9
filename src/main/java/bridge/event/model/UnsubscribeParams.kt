package bridge.event.model

import app.bridge.params.BridgeParams

/**
 * The params of x.unsubscribeEvent.
 */
class UnsubscribeParams : BridgeParams() {
    var eventName: String = ""

    override fun provideParamList(): List<String> = listOf("eventName")
}
