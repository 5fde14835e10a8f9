package app.bridge.info

/**
 * Bridge-wide settings. Handler errors are reported only when a reporter is given.
 */
class BridgeCompanion(private val bridgeReporter: BridgeCallReporter?) {

    fun reportBridgeHandlerError(): Boolean = bridgeReporter != null

    /**
     * Call only after [reportBridgeHandlerError] returned true.
     */
    fun getBridgeReporter(): BridgeCallReporter =
        bridgeReporter ?: throw IllegalStateException("no bridge reporter configured")
}
