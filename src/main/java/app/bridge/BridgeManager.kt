/*
 * Holds the bridge service fetched from the service locator and the subscriber configuration it
 * supplies, and forwards module registration to BridgeManager2.
 */
package app.bridge

import app.service.locator.ServiceLocator
import com.bytedance.sdk.bridge.api.BridgeService

object BridgeManager {

    @JvmField
    var bridgeService: BridgeService?

    @JvmField
    var bridgeConfig: SubscriberConfig?

    init {
        bridgeService = ServiceLocator.getService(BridgeService::class.java)
        // If the service is absent or returns no configuration, a fixed default configuration is
        // used instead.
        bridgeConfig = bridgeService?.initBridgeConfig() ?: SubscriberConfig(
            false, "nativeapp", true, false, false, null, "https://jsb.snssdk.com/", false, null, null
        )
    }

    fun registerModule(bridgeModule: Any) {
        BridgeManager2.registerModule(bridgeModule)
    }
}
