package app.apm.launch

import android.os.Process
import android.os.SystemClock
import app.analytics.LaunchTimeMonitor

/**
 * The cold-launch trace: it runs from process start until the first screen a user can act on.
 * Whichever of endTrace and cancelTrace comes first closes it; later calls do nothing.
 */
object LaunchMonitor {

    @Volatile
    private var closed = false

    /**
     * Reports the time since process start as pi_launch_trace (with the launch type and the
     * activity that finished the launch), unless it exceeds maxDurationMs: such a launch was
     * interrupted (e.g. sent to background) and would only skew the numbers.
     */
    @JvmStatic
    fun endTrace(launchType: Int, activityName: String, maxDurationMs: Long) {
        if (!close()) return
        val duration = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        if (duration < 0 || duration > maxDurationMs) return
        val extra = HashMap<String, Any>()
        extra["launch_type"] = launchType
        extra["activity"] = activityName
        LaunchTimeMonitor.getInstance().reportLaunchTime("pi_launch_trace", duration, extra)
    }

    /**
     * Drops the trace without reporting, for launches that do not end on the feed (login, profile
     * setup, a push that opened another page).
     */
    @JvmStatic
    fun cancelTrace() {
        close()
    }

    @Synchronized
    private fun close(): Boolean {
        if (closed) return false
        closed = true
        return true
    }
}
