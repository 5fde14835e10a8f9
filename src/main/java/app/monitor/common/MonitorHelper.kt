package app.monitor.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.monitor.ExceptionReporter

/**
 * Shared helpers of the hybrid monitor.
 */
object MonitorHelper {
    /**
     * A throwable the monitor caught while running its own work: reported, never rethrown.
     */
    @JvmStatic
    fun handleException(throwable: Throwable) {
        ExceptionReporter.report(throwable, "HYBRID_MONITOR")
    }

    /**
     * The Activity a context belongs to, unwrapping ContextWrappers; null when there is none.
     */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
