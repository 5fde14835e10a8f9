package vendor.bridge.sdk.core

import app.bridge.BridgeManager as AppBridgeManager

/**
 * Start-up of the bridge environment before the first call is dispatched: the host's bridge
 * service sets the environment up once per process.
 */
object BridgeManager {

    @Volatile
    private var initialized = false

    /**
     * Runs the host bridge service's initBridgeSDK the first time; later calls do nothing. When the
     * host registered no bridge service there is nothing to set up.
     */
    @JvmStatic
    fun initialize() {
        if (initialized) {
            return
        }
        synchronized(this) {
            if (initialized) {
                return
            }
            AppBridgeManager.bridgeService?.initBridgeSDK()
            initialized = true
        }
    }
}
