package app.monitor.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.monitor.ExceptionReporter
import app.monitor.webview.WebViewMonitor
import org.json.JSONObject

/**
 * Shared helpers of the hybrid monitor.
 */
object MonitorHelper {
    /**
     * A throwable the monitor caught while running its own work: reported, never rethrown.
     */
    @JvmStatic
    fun handleException(throwable: Throwable) {
        ExceptionReporter.report(throwable, "HYBRID_MONITOR")
    }

    /**
     * The Activity a context belongs to, unwrapping ContextWrappers; null when there is none.
     */
    /**
     * Sends one hybrid monitor event to monitor: its data as the extra, with the event type as
     * the metric and the container type, biz tag and whether the page sent it by itself
     * (isAutoJsb) as the category.
     */
    @JvmStatic
    fun reportMonitor(
        monitor: WebViewMonitor,
        data: JSONObject,
        eventType: String?,
        containerType: String?,
        bizTag: String?,
        isAutoJsb: Boolean
    ) {
        val category = JSONObject()
        category.put("event_type", eventType)
        category.put("container_type", containerType)
        category.put("biz_tag", bizTag)
        category.put("auto_jsb", isAutoJsb)
        monitor.monitorStatusAndDuration(eventType, 0, category, data)
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
