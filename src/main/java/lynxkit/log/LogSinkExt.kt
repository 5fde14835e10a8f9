package lynxkit.log

import sdk.callback.LogSink

/**
 * An informational message of the Lynx kit, e.g. an init step that finished.
 */
fun LogSink.logMessage(tag: String, msg: String) {
    logInfo(tag, msg, null)
}
