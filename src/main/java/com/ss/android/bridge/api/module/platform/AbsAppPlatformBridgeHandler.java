/*
 * Base for handlers that serve the app platform bridge methods, adding a JSON-driven getAppInfo
 * variant that may throw.
 */
package com.ss.android.bridge.api.module.platform;

import app.bridge.config.BridgeHost;

import org.json.JSONObject;

public abstract class AbsAppPlatformBridgeHandler extends PlatformBridgeHandler implements AppPlatformBridgeModule {

    public abstract void getAppInfo(JSONObject jsonObject, boolean isSync, BridgeHost bridgeContext) throws Exception;
}
