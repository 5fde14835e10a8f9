/*
 * Backs MonitorCallback with the APM stack: key checks go to ApmDelegate, posted tasks run on
 * ThreadPools.DEFAULT_EXECUTOR, and events go to ApmReporter.onEvent.
 */
package app.monitor.adapter

import j.g.monitor.ApmReporter
import com.bytedance.apm.internal.ApmDelegate
import j.g.n.g.executor.ThreadPools
import org.json.JSONObject
import storage.monitor.api.MonitorCallback

internal class MonitorAdapter :
    MonitorCallback {

    override fun isAllowed(key: String): Boolean {
        return ApmDelegate.f_2.OooO00o.OooO0OO(key)
    }

    override fun postTask(task: Runnable) {
        ThreadPools.DEFAULT_EXECUTOR.execute(task)
    }

    override fun monitorEvent(eventName: String, params: JSONObject?, metrics: JSONObject?, extraData: JSONObject?) {
        ApmReporter.onEvent(eventName, null, metrics, extraData)
    }

    override fun getSampleRate(): Int {
        return 0
    }
}
