package app.monitor.common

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
}
