/*
 * Implements the app platform bridge methods by forwarding each call to a handler obtained from
 * the BridgeDepend service at construction. When the service or the handler is missing, getAppInfo
 * returns a handler-null result, downloadApp sends that result through the host's respond, and the
 * JSON-based getAppInfo does nothing.
 */
package com.ss.android.bridge.api.module.platform;

import com.ss.android.bridge.api.BridgeDepend;
import com.ss.android.bridge.api.module.AbsPlatformBridgeModule;
import com.ss.android.bridge.api.util.BridgeUtil;
import com.ss.android.bridge.api.util.PlatformDiffHandler;

import app.bridge.config.BridgeHost;
import app.bridge.config.BridgeResult;
import app.service.locator.ServiceLocator;

import org.json.JSONObject;

public abstract class AbsAppBridgeModule extends AbsPlatformBridgeModule implements AppPlatformBridgeModule {

    public BridgeDepend bridgeDepend;
    public AbsAppPlatformBridgeHandler mBridgeHandler;

    public AbsAppBridgeModule(PlatformDiffHandler platformDiffHandler) {
        super(platformDiffHandler);
        bridgeDepend = ServiceLocator.getService(BridgeDepend.class);
        if (bridgeDepend != null) {
            // The handler is given the same diff handler the superclass received.
            mBridgeHandler = bridgeDepend.createBridgeHandler(AbsAppPlatformBridgeHandler.class);
            if (mBridgeHandler != null) {
                mBridgeHandler.setDiffHandler(platformDiffHandler);
            }
        }
    }

    @Override
    public BridgeResult getAppInfo(BridgeHost bridgeContext) {
        if (mBridgeHandler != null) {
            return mBridgeHandler.getAppInfo(bridgeContext);
        } else {
            return BridgeUtil.createBridgeHandlerNullResult();
        }
    }

    @Override
    public void downloadApp(BridgeHost bridgeContext, String appName,
                            String pkgName,
                            String downloadUrl) {
        if (mBridgeHandler != null) {
            mBridgeHandler.downloadApp(bridgeContext, appName, pkgName, downloadUrl);
        } else {
            bridgeContext.respond(BridgeUtil.createBridgeHandlerNullResult());
        }
    }

    /**
     * Unlike the other methods, a null handler here produces no response at all, and exceptions
     * from the handler propagate to the caller.
     */
    public void getAppInfo(JSONObject jsonObject, boolean isSync, BridgeHost bridgeContext) throws Exception {
        if (mBridgeHandler != null)
            mBridgeHandler.getAppInfo(jsonObject, isSync, bridgeContext);
    }
}
