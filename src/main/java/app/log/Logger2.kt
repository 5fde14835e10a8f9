package app.log

import android.util.Log

/**
 * Logger of the privacy proxy and its helpers. Messages go to logcat while [enabled]; [debug]
 * marks a debug build, where callers log extra detail.
 */
object Logger2 {

    @JvmStatic
    @Volatile
    var enabled: Boolean = true

    @JvmStatic
    @Volatile
    var debug: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun isDebug(): Boolean = debug

    /** Same switch as [isEnabled]: callers check it before building a costly message. */
    @JvmStatic
    fun isLoggable(): Boolean = enabled

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
    }

    @JvmStatic
    fun logMessage(tag: String, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable?) {
        if (enabled) {
            Log.e(tag, msg, t)
        }
    }

    @JvmStatic
    fun logThrowable(tag: String, msg: String, t: Throwable?) {
        if (enabled) {
            Log.w(tag, msg, t)
        }
    }
}
