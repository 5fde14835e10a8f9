/*
 * Native error event of type nativeError that copies its scene, error code and message into the
 * JSON object.
 */
package app.lynx.monitor.metrics

import app.hybrid.monitor.event.TypedJsonEvent
import app.hybrid.monitor.util.MonitorUtils
import org.json.JSONObject

class LynxNativeErrorData : TypedJsonEvent("nativeError") {
    var scene: String = "lynx_error"
    var errorCode: Int = 0
    /**
     * May stay null; the value is passed to putString unchanged.
     */
    var errorMsg: String? = null

    override fun fillJson(jsonObject: JSONObject) {
        MonitorUtils.putString(jsonObject, "scene", scene)
        MonitorUtils.putInt(jsonObject, "error_code", errorCode)
        MonitorUtils.putString(jsonObject, "error_msg", errorMsg)
    }
}
