/*
 * An event typed "navigationStart" whose JSON carries only its start time, under "invoke_ts".
 * startTime defaults to construction time in epoch milliseconds and can be reassigned before
 * filling.
 */
package app.hybrid.monitor.report

import app.hybrid.monitor.event.TypedJsonEvent
import app.hybrid.monitor.util.MonitorUtils
import org.json.JSONObject

class NavigationStartEvent : TypedJsonEvent("navigationStart") {
    var startTime: Long = System.currentTimeMillis()

    override fun fillJson(jsonObject: JSONObject) {
        MonitorUtils.putLong(
            jsonObject,
            "invoke_ts",
            startTime
        )
    }
}
