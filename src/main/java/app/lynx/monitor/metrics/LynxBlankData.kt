/*
 * Blank-screen result event of type "blank" that writes its effective percentage and three timing
 * values into the given JSON object.
 */
package app.lynx.monitor.metrics

import app.hybrid.monitor.event.TypedJsonEvent
import app.hybrid.monitor.util.MonitorUtils
import org.json.JSONObject

class LynxBlankData : TypedJsonEvent("blank") {
    var effectivePercentage: Float = 0f
    var costTime = 0L
    var collectTime = 0L
    var calculateTime = 0L

    override fun fillJson(jsonObject: JSONObject) {
        MonitorUtils.putObject(jsonObject, "effective_percentage", effectivePercentage)
        MonitorUtils.putLong(jsonObject, "collect_time", collectTime)
        MonitorUtils.putLong(jsonObject, "calculate_time", calculateTime)
        MonitorUtils.putLong(jsonObject, "cost_time", costTime)

        // The detect_type key is always written as 0; no field here changes it.
        MonitorUtils.putInt(jsonObject, "detect_type", 0)
    }
}
