package app.bridge.handler

/**
 * The code sent back with a bridge call's result.
 */
enum class BridgeResultCode(val value: Int) {
    SUCCESS(1)
}
