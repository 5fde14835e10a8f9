// Stand-in for the host router dependency of the maker's cross-container bridge runtime (not
// served by any registry): how the host opens a schema and closes a container for bridge methods.
package com.bytedance.ies.xbridge.base.runtime.depend;

import android.content.Context;

import com.sdk.bridge.core.runtime.context.BridgeContext;

import hybrid.kit.core.bridge.route.open.handler.RouteOpenHandler;
import j.g.w.bridge.BridgeScope;

import java.util.List;
import java.util.Map;

public interface IHostRouterDepend {

    /** Handlers tried in order before the default route opening. */
    List<RouteOpenHandler> provideRouteOpenHandlerList(BridgeContext bridgeContext);

    /** Handler used when opening a route failed, or null. */
    RouteOpenHandler provideRouteOpenExceptionHandler(BridgeContext bridgeContext);

    /** Closes the container containerId (or the caller's own); true when it was closed. */
    boolean closeView(BridgeContext bridgeContext, BridgeScope type, String containerId, boolean force);

    /** Opens schema from the caller; true when it was handed on. */
    boolean openSchema(BridgeContext bridgeContext, String schema, Map<String, Object> extraParams, BridgeScope platformType, Context context);
}
