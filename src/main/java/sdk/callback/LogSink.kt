package sdk.callback

/**
 * 日志输出
 */
interface LogSink {
    fun logVerbose(tag: String, msg: String, th: Throwable?)

    fun logDebug(tag: String, msg: String, th: Throwable?)

    fun logInfo(tag: String, msg: String, th: Throwable?)

    fun logWarn(tag: String, msg: String, th: Throwable?)

    /**
     * Unlike the level methods, this takes an explicit priority and no Throwable.
     */
    fun println(priority: Int, tag: String, msg: String)

    /**
     * An error, written at the level the sink uses for errors (logDebug, which PiLogAdapter sends
     * to PiLog.e).
     */
    fun e(tag: String, msg: String, th: Throwable? = null) {
        logDebug(tag, msg, th)
    }

    /**
     * Same as e, under the name some callers use.
     */
    fun error(tag: String, msg: String, th: Throwable?) {
        e(tag, msg, th)
    }
}
