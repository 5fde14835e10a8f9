/*
 * A MonitorReporter that discards every duration and event report, ignoring all arguments
 * including nulls.
 */
package sdk.callback

import org.json.JSONObject

class NoOpMonitorReporter : MonitorReporter {
    override fun monitorDuration(eventType: String?, params: JSONObject?, time: JSONObject?) {
    }

    override fun monitorEvent(eventType: String?, params: JSONObject?, extra: JSONObject?, performance: JSONObject?) {
    }
}
