package app.bridge.webview.dispatch

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Process-wide settings of bridge dispatch that the host fills in.
 */
object BridgeConfig {
    /**
     * Names of bridges that are dispatched even when no registered method resolves them.
     */
    @JvmField
    val whitelist: MutableSet<String> = CopyOnWriteArraySet()
}
