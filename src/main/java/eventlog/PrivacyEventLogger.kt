/*
 * Central reporter for device-info proxy failures: it forwards errors and events to the host's
 * reporter, or to a local fallback when the host supplies none. reportInvokeException turns one
 * failed IPC call into one event plus one error report. onEvent stamps every event with the app
 * key before forwarding it.
 */
package eventlog

import android.annotation.SuppressLint
import app.handler.PushUtils
import app.log.Logger2
import app.stats.api.StatsReporter
import com.bytedance.privacy.proxy.PrivacyProxy
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("CI_ByteDanceKotlinRules_Static_Names")
internal object PrivacyEventLogger: StatsReporter {
    /** Java callers (the service hooks) reach this object through this field. */
    @JvmField
    val instance: PrivacyEventLogger = this

    /**
     * Resolved on first use; the fallback sends errors to PushUtils.logException and only logs
     * events in debug builds.
     */
    private val eventLogger: StatsReporter by lazy {
        PrivacyProxy.adapter.getReporter() ?: object : StatsReporter {
            override fun reportError(msg: String, t: Throwable, extras: MutableMap<String, String>) {
                PushUtils.logException(msg, t, extras)
            }

            override fun onEvent(event: String, paramsJson: JSONObject) {
                if (Logger2.isDebug()) {
                    Logger2.log("PrivacyProxy", "onEvent: $event, $paramsJson")
                }
            }
        }
    }

    override fun reportError(msg: String, t: Throwable, extras: MutableMap<String, String>) {
        eventLogger.reportError(msg, t, extras)
    }

    fun reportInvokeException(type: String, t: Throwable) {
        val param = JSONObject()
        // A JSONException is swallowed so the event and error are still sent, possibly without
        // these fields.
        try {
            param.put("device_info_type", type)
            param.put("message", t.message)
        } catch (json: JSONException) {
            // ignore
        }
        onEvent("privacy_proxy_invoke_exception", param)
        reportError("privacy_proxy_invoke_exception", t, mutableMapOf(
            "device_info_type" to type
        ) )
    }

    override fun onEvent(event: String, paramsJson: JSONObject) {
        try {
            // This adds the field to the caller's JSON object itself rather than to a copy.
            paramsJson.put("process_name", PrivacyProxy.adapter.getAppKey())
        } catch (json: JSONException) {
            // ignore
        }
        eventLogger.onEvent(event, paramsJson)
    }
}
