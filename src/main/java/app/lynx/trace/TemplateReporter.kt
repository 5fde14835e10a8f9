package app.lynx.trace

import org.json.JSONObject
import valbera.init.ValbeRaGlobals

/**
 * Reports how a template fetch ended, to the event log and the monitor.
 */
object TemplateReporter {
    private const val EVENT = "lynx_template_fetch_result"

    fun reportTemplateFetchResult(
        templateName: String,
        fetchWay: String,
        subWay: String,
        fallbackReason: String,
        scene: Int,
        templateVersion: Long,
        errorCode: Int,
        cost: Long,
        success: Boolean,
        geckoCacheSize: Long,
        isPageUpdate: Boolean
    ) {
        val params = JSONObject().apply {
            put("lynx_url", templateName)
            put("lynx_fetch_way", fetchWay)
            put("lynx_sub_way", subWay)
            put("fallback_reason", fallbackReason)
            put("scene", scene)
            put("lynx_tempVersion", templateVersion)
            put("error_code", errorCode)
            put("status", if (success) 1 else 0)
            put("gecko_cache_size", geckoCacheSize)
            put("is_page_update", isPageUpdate)
        }
        ValbeRaGlobals.cacheStrategy.onEvent(EVENT, params)
        ValbeRaGlobals.monitor.monitorEvent(EVENT, params, JSONObject().put("cost", cost), null)
    }
}
