/*
 * Measures the wall-clock time between a start call and an end call for each integer mark and
 * hands the duration to a reporter task. startLaunchTimer stores the start under the mark's string
 * key, and endLaunchTimer consumes that entry, so each start reports at most once.
 */
package app.analytics

import android.text.TextUtils
import android.util.Pair
import app.executor.DispatcherPools

internal class LaunchTimeMonitor {
    private val pages = HashMap<String, Pair<Int, Long>>()

    /**
     * The start entries by key, for callers that record and end a timer themselves (e.g. keyed by
     * class name instead of mark).
     */
    val mPages: HashMap<String, Pair<Int, Long>>
        get() = pages

    //自定义key 上报时长
    fun reportLaunchTime(pageName: String?, duration: Long, extra: java.util.HashMap<String, Any>?) {
        DispatcherPools.mainPool.execute(
            "launch_time_monitor",
            LaunchTimeReporter(pageName, duration, extra)
        )
    }

    //计算页面耗时
    fun endLaunchTimer(mark: Int, customEventName: String, extra: java.util.HashMap<String, Any>?) {
        val endTime = System.currentTimeMillis()
        if (pages.containsKey(mark.toString())) {
            val page: Pair<Int, Long> = pages[mark.toString()]!!
            // An entry written through mPages under this key with a different first value is
            // dropped without a report.
            if (page.first == mark) {
                val eventName: String = if (TextUtils.isEmpty(customEventName)) {
                    mark.toString()
                } else {
                    customEventName
                }
                // Example: startLaunchTimer(5) at 1000 ms, then endLaunchTimer(5, "", null) at
                // 1350 ms, reports event "5" with 350.
                reportLaunchTime(eventName, endTime - page.second, extra)
            }
            pages.remove(mark.toString())
        }
    }

    /**
     * 以 mark 作为 key 记录开始时间
     * @param mark
     */
    fun startLaunchTimer(mark: Int) {
        val startTime = System.currentTimeMillis()
        val page: Pair<Int, Long> = Pair(mark, startTime)
        // A second start for the same mark overwrites the earlier start time.
        pages[mark.toString()] = page
    }

    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LaunchTimeMonitor()
        }

        fun getInstance(): LaunchTimeMonitor {
            return instanceHolder.value
        }
    }
}
