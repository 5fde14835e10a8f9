package app.bridge.info

/**
 * Bridge-wide settings. Handler errors are reported only when a reporter is given.
 */
class BridgeCompanion(private val bridgeReporter: BridgeCallReporter?) {

    /**
     * When on, a bridge a view lacks is looked up among the global bridges.
     */
    var defaultBridgeHandlerEnabled: Boolean = true

    fun enableDefaultBridgeHandler(): Boolean = defaultBridgeHandlerEnabled

    fun reportBridgeHandlerError(): Boolean = bridgeReporter != null

    /**
     * Call only after [reportBridgeHandlerError] returned true.
     */
    fun getBridgeReporter(): BridgeCallReporter =
        bridgeReporter ?: throw IllegalStateException("no bridge reporter configured")
}
