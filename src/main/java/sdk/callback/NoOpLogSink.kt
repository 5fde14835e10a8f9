/*
 * A LogSink that drops every message; its inherited e and error also do nothing, since both end in
 * logDebug.
 */
package sdk.callback

class NoOpLogSink : LogSink {
    override fun logVerbose(tag: String, msg: String, th: Throwable?) {}
    override fun logDebug(tag: String, msg: String, th: Throwable?) {}
    override fun logInfo(tag: String, msg: String, th: Throwable?) {}
    override fun logWarn(tag: String, msg: String, th: Throwable?) {}
    override fun println(priority: Int, tag: String, msg: String) {}
}
