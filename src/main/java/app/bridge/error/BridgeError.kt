package app.bridge.error

/**
 * Errors a bridge call can end with; code is the value sent back to the caller.
 */
enum class BridgeError(val code: Int, val message: String) : ErrorType {
    BRIDGE_NOT_FOUND(-2, "The bridge is not found, please register it first")
}
