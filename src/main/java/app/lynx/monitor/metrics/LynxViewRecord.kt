/*
 * Builds the JSON for a view's load start, load finish, first-screen and runtime-ready times;
 * LynxPerfData merges these keys into its own performance JSON.
 */
package app.lynx.monitor.metrics

import app.hybrid.monitor.event.JsonEventBuilder
import app.hybrid.monitor.util.MonitorUtils
import org.json.JSONObject

class LynxViewRecord : JsonEventBuilder() {
    var loadStart: Long = 0
    var loadFinish: Long = 0
    var firstScreen: Long = 0
    var runtimeReady: Long = 0

    var loadFailed = false
    var receiveError = false

    override fun fillJson(jsonObject: JSONObject) {
        MonitorUtils.putLong(jsonObject, "load_start", loadStart)
        MonitorUtils.putLong(jsonObject, "load_finish", loadFinish)

        // Both keys are always written as the constant 0L; loadFailed and receiveError are not
        // read here.
        MonitorUtils.putLong(jsonObject, "load_failed", 0L)
        MonitorUtils.putLong(jsonObject, "receive_error", 0L)

        MonitorUtils.putLong(jsonObject, "first_screen", firstScreen)
        MonitorUtils.putLong(jsonObject, "runtime_ready", runtimeReady)
    }
}
