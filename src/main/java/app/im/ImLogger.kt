/*
 * Routes the IM SDK's LogSink calls into app logging: events go to AppLogNewUtils.onEventV3, and
 * log calls go to IMLog at a level chosen by whether a throwable is present.
 */
package app.im

import com.ss.android.common.lib.AppLogNewUtils
import app.im.event.IMLog
import im.session.depend.LogSink
import org.json.JSONObject

class ImLogger : LogSink {
    override fun reportEvent(event: String, data: JSONObject) {
        AppLogNewUtils.onEventV3(event, data)
    }

    /**
     * An error message without a throwable is logged at debug level.
     */
    override fun logError(tag: String, msg: String, e: Throwable?) {
        if (e != null) {
            IMLog.logErrorWithCause(tag, msg, e)
        } else {
            IMLog.logDebug(tag, msg)
        }
    }

    /**
     * A debug message that carries a throwable is logged as an error with its cause.
     */
    override fun logDebug(tag: String, msg: String, e: Throwable?) {
        if (e != null) {
            IMLog.logErrorWithCause(tag, msg, e)
        } else {
            IMLog.logInfo(tag, msg)
        }
    }
}
