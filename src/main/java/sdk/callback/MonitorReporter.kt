/*
 * Reports monitoring data: durations with timing JSON, and events with extra and performance JSON.
 */
package sdk.callback

import org.json.JSONObject

/**
 * 上报接口
 */
interface MonitorReporter {
    fun monitorDuration(eventType: String?, params: JSONObject?, time: JSONObject?)

    fun monitorEvent(eventType: String?, params: JSONObject?, extra: JSONObject?, performance: JSONObject?)
}
