/*
 * Implements MonitorReporter by passing each duration call and custom event call, with all
 * arguments unchanged including nulls, straight to the matching ApmReporter method.
 */
package adapter

import j.g.monitor.ApmReporter
import org.json.JSONObject
import sdk.callback.MonitorReporter

/**
 * 自定义的评测事件适配
 */
class MonitorAdapter : MonitorReporter {
    override fun monitorDuration(name: String?, params: JSONObject?, extraParams: JSONObject?) {
        ApmReporter.monitorDuration(name, params, extraParams)
    }
    /**
     * 自定义事件上报
     */
    override fun monitorEvent(
        name: String?,
        params: JSONObject?,
        logParams: JSONObject?,
        serviceParams: JSONObject?,
    ) {
        ApmReporter.monitorEvent(name, params, logParams, serviceParams)
    }
}
