package com.bytedance.android.pi.log

import com.ss.android.agilelogger.ALog

/**
 * The app's log: every line goes to ALog, tagged with the caller's tag.
 */
object PiLog {

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        ALog.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        ALog.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        ALog.w(tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?) {
        ALog.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        ALog.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        ALog.e(tag, msg, tr)
    }
}
