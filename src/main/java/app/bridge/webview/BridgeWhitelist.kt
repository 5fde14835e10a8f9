package app.bridge.webview

import app.bridge.webview.dispatch.BridgeConfig

/**
 * The bridges that are dispatched without being resolved first, as BridgeConfig lists them.
 */
object BridgeWhitelist {
    @JvmStatic
    fun isAllowed(bridgeName: String): Boolean = BridgeConfig.whitelist.contains(bridgeName)
}
