/*
 * Connects the bridge's logging to host logging. getLogService hands out the LogServiceImpl held
 * in logger. onEventV3Map turns a string map into a JSONObject for AppLogNewUtils. putCommonParams
 * forwards to CommonParamsUtil at CommonParamsConfig.LEVEL.
 */
package app.bridge.depend

import app.network.params.CommonParamsUtil
import com.bytedance.ies.xbridge.base.runtime.depend.IHostLogDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IReportADLogResultCallback
import j.g.w.bridge.BridgeScope
import com.sdk.bridge.core.depend.model.host.ReportAdLogParams
import app.bridge.json.LogService2
import com.sdk.bridge.core.runtime.context.BridgeContext
import com.sdk.host.CommonParamsConfig
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class HostLogImpl : IHostLogDepend {
    /**
     * Created once per HostLogImpl, so every getLogService call on it returns the same object.
     */
    val logger = LogServiceImpl()

    override fun getLogService(): LogService2? {
        return logger
    }

    override fun onEventV3Map(eventName: String, logData: Map<String, String>) {
        // JSONObject(Map) copies the entries, so later changes to logData do not reach the event.
        AppLogNewUtils.onEventV3(eventName, JSONObject(logData))
    }

    override fun putCommonParams(params: Map<String, String>, includeUserId: Boolean) {
        // The cast passes the caller's own map object, not a copy, so it must be mutable at
        // runtime.
        CommonParamsUtil.putCommonParams(params as MutableMap<String, String>, includeUserId, CommonParamsConfig.LEVEL)
    }


    override fun reportJSBError(
        c: BridgeContext?,
        params: Map<String, Any>
    ) : Unit? {
        return null
    }

    override fun reportJSBFetchError(
        c: BridgeContext?,
        params: Map<String, Any>
    ): Unit? {
        return null
    }

    override fun handleReportADLog(
        c: BridgeContext?,
        name: String,
        params: ReportAdLogParams,
        callback: IReportADLogResultCallback,
        type: BridgeScope
    ) {
    }
}
