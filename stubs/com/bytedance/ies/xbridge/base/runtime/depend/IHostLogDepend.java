// Stand-in for the host log dependency of the maker's cross-container bridge runtime (not served by
// any registry): the logging, event and common-params hooks the host hands to the bridge methods.
package com.bytedance.ies.xbridge.base.runtime.depend;

import app.bridge.json.LogService2;
import com.sdk.bridge.core.depend.model.host.ReportAdLogParams;
import com.sdk.bridge.core.runtime.context.BridgeContext;
import j.g.w.bridge.BridgeScope;

import java.util.Map;

import kotlin.Unit;

public interface IHostLogDepend {

    LogService2 getLogService();

    void onEventV3Map(String eventName, Map<String, String> logData);

    /** Adds the app's common request params to params. */
    void putCommonParams(Map<String, String> params, boolean includeUserId);

    Unit reportJSBError(BridgeContext context, Map<String, Object> params);

    Unit reportJSBFetchError(BridgeContext context, Map<String, Object> params);

    void handleReportADLog(BridgeContext context, String name, ReportAdLogParams params,
                           IReportADLogResultCallback callback, BridgeScope type);
}
