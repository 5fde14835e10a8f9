package app.im.sdk.core.logging

/**
 * Holds the one listener the IM layer logs to. While it is null, IM log lines go nowhere.
 */
object LogManager {
    @JvmField
    @Volatile
    var listener: LogListener? = null
}
