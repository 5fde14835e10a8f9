package app.bridge.info

/**
 * Receives bridge calls that ended in an error, for monitoring. BridgeContext hands over the
 * failed app.bridge.event.BridgeCall.
 */
fun interface BridgeCallReporter {
    fun report(call: Any)
}
