package im.session.depend

import org.json.JSONObject

/**
 * Where the IM session writes its analytics events and its log lines.
 */
interface LogSink {
    fun reportEvent(event: String, data: JSONObject)

    fun logError(tag: String, msg: String, e: Throwable?)

    fun logDebug(tag: String, msg: String, e: Throwable?)
}
