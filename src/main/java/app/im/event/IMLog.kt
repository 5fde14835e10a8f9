package app.im.event

import com.bytedance.android.pi.log.PiLog

/**
 * Debug 日志
 */
fun logDebug(tag: String, msg: String) {
    // The tag is appended with no separator, so tag "Foo" logs as "IMLOGFoo".
    PiLog.d("IMLOG$tag", msg)
}

/**
 * Error 日志
 */
fun logError(tag: String, msg: String) {
    PiLog.e("IMLOG$tag", msg)
}

/**
 * Error 日志
 */
fun logErrorWithThrowable(tag: String, msg: String, tr: Throwable) {
    PiLog.e("IMLOG$tag", msg, tr)
}

/**
 * Info 日志
 */
fun logInfo(tag: String, msg: String) {
    PiLog.i("IMLOG$tag", msg)
}

/**
 * Behaves the same as logErrorWithThrowable.
 */
fun logErrorWithCause(tag: String, msg: String, tr: Throwable) {
    PiLog.e("IMLOG$tag", msg, tr)
}
