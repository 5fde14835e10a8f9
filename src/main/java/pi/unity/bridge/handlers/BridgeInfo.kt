package pi.unity.bridge.handlers

/**
 * Read-only pair of a bridge name and a time value.
 */
interface BridgeInfo {
    val name: String
    val time: Long

    /** The signed-in account that Unity gets in getInitParams and with each scene switch. */
    val uid: Long

    /** The account's session token; may be empty before sign-in completes. */
    val token: String?
}
