/*
 * Routes LogSink calls to PiLog. logInfo and logWarn pass only the tag and message, so any
 * throwable given to them is dropped, and println writes nothing.
 */
package adapter

import com.bytedance.android.pi.log.PiLog
import sdk.callback.LogSink

class PiLogAdapter : LogSink {
    override fun println(priority: Int, tag: String, msg: String) {
    }

    override fun logVerbose(tag: String, msg: String, throwable: Throwable?) {
        PiLog.w(tag, msg, throwable)
    }

    override fun logDebug(tag: String, msg: String, throwable: Throwable?) {
        PiLog.e(tag, msg, throwable)
    }

    override fun logInfo(tag: String, msg: String, throwable: Throwable?) {
        PiLog.d(tag, msg)
    }

    override fun logWarn(tag: String, msg: String, throwable: Throwable?) {
        PiLog.i(tag, msg)
    }
}
