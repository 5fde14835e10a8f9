/*
 * Host-side hooks for the bridge: a list of config strings, a page identification of caller-chosen
 * type, a boolean check on that identification, and sending a named event with a JSON payload.
 */
package com.ss.android.bridge.api.util;

import app.bridge.config.BridgeHost;

import java.util.List;

import org.json.JSONObject;

public interface PlatformDiffHandler {
    List<String> getConfigInfos(BridgeHost iBridgeContext);

    <T> T getPageIdentification(BridgeHost iBridgeContext);

    boolean isSafeIdentification(BridgeHost iBridgeContext);

    boolean sendEvent(BridgeHost iBridgeContext, String str, JSONObject jSONObject);
}
