package app.im.sdk.core.logging

/**
 * Receives the IM layer's log lines (LinkLog writes through LogManager.listener).
 */
interface LogListener {
    /**
     * A plain log line; throwable is null for LinkLog.logMessage.
     */
    fun log(tag: String, msg: String, throwable: Throwable?)

    /**
     * A log line with the error that caused it, if any.
     */
    fun logWithThrowable(tag: String, msg: String, throwable: Throwable?)
}
