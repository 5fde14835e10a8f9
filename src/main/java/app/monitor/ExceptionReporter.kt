package app.monitor

import com.bytedance.android.pi.log.PiLog

/**
 * Reports exceptions that the app caught and survived.
 */
object ExceptionReporter {
    /**
     * Logs the caught throwable, with its stack trace, under the scene tag that says where it was
     * caught (e.g. "ACTIVITY_ON_RESTORE_INSTANCE_STATE").
     */
    @JvmStatic
    fun ExceptionLogger(throwable: Throwable, tag: String) {
        PiLog.e("ExceptionReporter", "caught exception in $tag", throwable)
    }

    /**
     * Reports a caught throwable under the scene tag where it was caught (e.g. "HOME_TAB_FT_COMMIT").
     */
    @JvmStatic
    fun report(throwable: Throwable, tag: String) {
        ExceptionLogger(throwable, tag)
    }

    /**
     * Same as [report]: a caught throwable under the tag of the module that caught it (e.g.
     * "BDAuditSDKException").
     */
    @JvmStatic
    fun reportThrowable(throwable: Throwable, tag: String) {
        report(throwable, tag)
    }

    /**
     * Reports messages that come without a throwable.
     */
    @JvmField
    val logger = MessageLogger()

    class MessageLogger {
        /**
         * Logs [message] under [tag] (e.g. "EnsureNotReachHere"), with the extra key-value pairs
         * when there are any.
         */
        fun reportMessage(message: String, tag: String, extra: Map<String, String>?) {
            if (extra.isNullOrEmpty()) {
                PiLog.e("ExceptionReporter", "$tag: $message")
            } else {
                PiLog.e("ExceptionReporter", "$tag: $message $extra")
            }
        }
    }
}
