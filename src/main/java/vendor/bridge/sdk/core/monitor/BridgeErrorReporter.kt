package vendor.bridge.sdk.core.monitor

import app.bridge.BridgeReporter
import j.g.monitor.ApmReporter
import org.json.JSONObject
import vendor.bridge.sdk.core.host.BridgeContext

/**
 * Reports failed bridge calls to the monitor and to the host bridge service.
 */
object BridgeErrorReporter {

    private const val SERVICE = "bridge_call_error"

    /**
     * The extra part of an error report: the bridge name and the params it was called with.
     */
    @JvmStatic
    fun buildExtraParams(bridgeName: String, params: JSONObject?): JSONObject {
        val extra = JSONObject()
        extra.put("bridge_name", bridgeName)
        extra.put("params", params?.toString() ?: "")
        return extra
    }

    /**
     * Sends one error event: code and eventType go into the category together with errorInfo's
     * fields and, when known, the call's bridge name and callback id.
     */
    @JvmStatic
    fun report(code: Int, eventType: String, extra: JSONObject?, errorInfo: JSONObject?, context: BridgeContext?) {
        val category = JSONObject()
        category.put("code", code)
        category.put("event_type", eventType)
        if (errorInfo != null) {
            val keys = errorInfo.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                category.put(key, errorInfo.opt(key))
            }
        }
        if (context != null) {
            category.put("bridge_name", context.bridgeName)
            category.put("callback_id", context.callbackId)
        }
        ApmReporter.monitorEvent(SERVICE, category, null, extra)
        BridgeReporter.reportError(eventType, category.toString())
    }
}
