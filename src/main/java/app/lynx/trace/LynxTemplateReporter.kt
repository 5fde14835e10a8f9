/*
 * Builds and sends the telemetry events for one Lynx view's template load: whether the fetch
 * succeeded, the first-screen timing and the render result. Callers fill the public fields as the
 * load goes on, then call a report method. Each report method starts from buildReportJson, which
 * copies the field values at the moment of the call, and then adds keys for that event. The
 * finished object goes to the cache strategy, then the monitor, then the logger as a string.
 * Fields changed after a report do not show up in that report.
 */
package app.lynx.trace

import account.api.job.logErrorOverloadAlt
import app.template.channel.TemplateSuccessInfo
import com.zenlafen.tasm.LynxEnv
import org.json.JSONObject
import valbera.init.ValbeRaGlobals

class LynxTemplateReporter(val lynxViewId: String) {

    companion object {
        private const val TT_LYNX_TEMPLATE_FETCH_RESULT = "tt_lynx_template_fetch_result"
        private const val TT_LYNX_PAGE_FIRST_SCREEN = "tt_lynx_page_first_screen"
        private const val TT_LYNX_RENDER_RESULT = "tt_lynx_render_result"
    }

    /**
     * Read once, when the reporter is constructed, so every event from this instance carries the
     * same SDK version.
     */
    val lynxSdkVersion: String = LynxEnv.inst().lynxVersion
    var ttErrorCode: Int = 0
    var lynxErrorCode: Int = 0
    var errorMsg: String = ""
    var lynxUrl: String = ""
    var originalUrl: String = ""
    var templateFrom: String = ""
    var settingsFetchWay: String = ""
    var scene: Int = 0
    var geckoVersion: Int = 0
    var templateConfigVersion: Long = 0
    var scmVersion: String = ""
    var fetchCost: Long = 0
    var loadCost: Long = 0
    var renderTemplateCost: Long = 0
    var loadTime: Long = 0
    var fallbackReason = ""

    // Prefers the loader config's URL and falls back to the model's when that is empty.
    fun resolveLynxUrl(info: TemplateSuccessInfo): String {
        val url = info.config?.channel ?: ""
        if (url.isEmpty()) {
            return info.model?.getChannel() ?: ""
        }
        return url
    }

    fun buildReportJson(): JSONObject {
        val result = JSONObject()
        // None of these values can be null, so putOpt always adds each key; a field never set is
        // sent as "" or 0.
        result.putOpt("lynx_view_id", lynxViewId)
        result.putOpt("tt_error_code", ttErrorCode)
        result.putOpt("lynx_error_code", lynxErrorCode)
        result.putOpt("error_msg", errorMsg)
        result.putOpt("lynx_url", lynxUrl)
        result.putOpt("original_url", originalUrl)
        result.putOpt("template_from", templateFrom)
        result.putOpt("settings_fetch_way", settingsFetchWay)
        result.putOpt("scm_version", scmVersion)
        // The two version numbers are sent as strings (geckoVersion 0 becomes "0"), while the
        // error codes and scene stay numeric.
        result.putOpt("gecko_version", geckoVersion.toString())
        result.putOpt("lynx_sdk_version", lynxSdkVersion)
        result.putOpt("template_config_version", templateConfigVersion.toString())
        result.putOpt("fallback_reason", fallbackReason)
        result.putOpt("scene", scene)
        return result
    }

    fun reportFetchResult(success: Boolean) {
        val result = buildReportJson()
        // The success flag is sent as 1 or 0, not as a boolean.
        result.putOpt("lynx_status", if (success) 1 else 0)
        // For this event "cost" is the fetch time. The render event puts renderTemplateCost under
        // the same key.
        result.putOpt("cost", fetchCost)

        // The same JSON object goes to the cache strategy and the monitor. The monitor also gets a
        // separate object that holds only the timing values.
        ValbeRaGlobals.cacheStrategy.onEvent(TT_LYNX_TEMPLATE_FETCH_RESULT, result)
        ValbeRaGlobals.monitor.monitorEvent(
            TT_LYNX_TEMPLATE_FETCH_RESULT, result, JSONObject().apply {
                putOpt("cost", fetchCost)
            }, null
        )
        ValbeRaGlobals.logger.logErrorOverloadAlt(TT_LYNX_TEMPLATE_FETCH_RESULT, result.toString())
    }

    fun reportFirstScreen(
        enablePrefetch: Boolean,
        hitPrefetchDataWhenEnter: Boolean,
        cost: Long,
        renderSuccessJsbCalled: Boolean,
        extra: String
    ) {
        val result = buildReportJson()
        result.putOpt("enable_prefetch", if (enablePrefetch) 1 else 0)
        result.putOpt("hit_prefetch_data_when_enter", if (hitPrefetchDataWhenEnter) 1 else 0)
        result.putOpt("cost", cost)
        // The total cost comes from the caller. The fetch and render costs come from fields
        // already set on this reporter, so set those before calling.
        result.putOpt("get_template_cost", fetchCost)
        result.putOpt("render_template_cost", renderTemplateCost)
        result.putOpt("render_success_jsb_called", if (renderSuccessJsbCalled) 1 else 0)
        result.putOpt("log_extra", extra)

        ValbeRaGlobals.cacheStrategy.onEvent(TT_LYNX_PAGE_FIRST_SCREEN, result)
        ValbeRaGlobals.monitor.monitorEvent(
            TT_LYNX_PAGE_FIRST_SCREEN, result, JSONObject().apply {
                putOpt("cost", cost)
                putOpt("get_template_cost", fetchCost)
                putOpt("render_template_cost", renderTemplateCost)
            }, null
        )
        ValbeRaGlobals.logger.logErrorOverloadAlt(TT_LYNX_PAGE_FIRST_SCREEN, result.toString())
    }

    fun reportRenderResult(success: Boolean) {
        val result = buildReportJson()
        result.putOpt("lynx_status", if (success) 1 else 0)
        // "cost" here is the render time, unlike the fetch event, which uses fetchCost.
        result.putOpt("cost", renderTemplateCost)

        ValbeRaGlobals.cacheStrategy.onEvent(TT_LYNX_RENDER_RESULT, result)
        ValbeRaGlobals.monitor.monitorEvent(
            TT_LYNX_RENDER_RESULT, result, JSONObject().apply {
                putOpt("cost", renderTemplateCost)
            }, null
        )
        ValbeRaGlobals.logger.logErrorOverloadAlt(TT_LYNX_RENDER_RESULT, result.toString())
    }
}
