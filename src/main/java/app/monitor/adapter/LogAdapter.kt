/*
 * Forwards DiskLogger debug, info and warning calls to PiLog with the same tag and message.
 */
package app.monitor.adapter

import com.bytedance.android.pi.log.PiLog
import storage.monitor.api.DiskLogger

internal class LogAdapter : DiskLogger {
    override fun d(tag: String, msg: String) {
        PiLog.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        PiLog.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        PiLog.w(tag, msg)
    }

}
