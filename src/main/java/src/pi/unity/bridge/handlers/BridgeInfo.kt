package pi.unity.bridge.handlers

/**
 * Read-only pair of a bridge name and a time value.
 */
interface BridgeInfo {
    val name: String
    val time: Long
}
