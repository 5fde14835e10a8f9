package app.im.event

import com.bytedance.android.pi.log.PiLog

/**
 * The IM module's log: every tag gets the "IMLOG" prefix.
 */
object IMLog {
    /**
     * Debug 日志
     */
    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        // The tag is appended with no separator, so tag "Foo" logs as "IMLOGFoo".
        PiLog.d("IMLOG$tag", msg)
    }

    /**
     * Error 日志
     */
    @JvmStatic
    fun logError(tag: String, msg: String) {
        PiLog.e("IMLOG$tag", msg)
    }

    /**
     * Error 日志
     */
    @JvmStatic
    fun logErrorWithThrowable(tag: String, msg: String, tr: Throwable) {
        PiLog.e("IMLOG$tag", msg, tr)
    }

    /**
     * Info 日志
     */
    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        PiLog.i("IMLOG$tag", msg)
    }

    /**
     * Behaves the same as logErrorWithThrowable.
     */
    @JvmStatic
    fun logErrorWithCause(tag: String, msg: String, tr: Throwable) {
        PiLog.e("IMLOG$tag", msg, tr)
    }

    /**
     * Debug 日志
     */
    @JvmStatic
    fun d(tag: String, msg: String) {
        PiLog.d("IMLOG$tag", msg)
    }

    /**
     * Info 日志
     */
    @JvmStatic
    fun i(tag: String, msg: String) {
        PiLog.i("IMLOG$tag", msg)
    }

    /**
     * Verbose 日志; PiLog has no verbose level, so it is written at debug level.
     */
    @JvmStatic
    fun v(tag: String, msg: String) {
        PiLog.d("IMLOG$tag", msg)
    }
}
