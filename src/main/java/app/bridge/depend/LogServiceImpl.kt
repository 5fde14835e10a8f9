/*
 * Sends bridge info logs to ApmLogger, and error logs to both ApmLogger at level 6 and ALog.
 */
package app.bridge.depend

import app.bridge.json.LogService2
import app.log2.ApmLogger
import com.ss.android.agilelogger.ALog

class LogServiceImpl : LogService2 {
    override fun info(tag: String, msg: String) {
        ApmLogger.i(tag, msg)
    }

    override fun error(tag: String, msg: String) {
        ApmLogger.writeLog(6, tag, msg, null)
        ALog.e(tag, msg)
    }
}
