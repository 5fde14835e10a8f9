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
}
