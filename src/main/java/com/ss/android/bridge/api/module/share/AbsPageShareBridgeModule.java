/*
 * Declares the share calls a web page can make through the bridge. All five are synchronous, and
 * each gets every call parameter as one JSON object under "__all_params__". A callback can be
 * attached for the concrete subclass to use while handling them.
 */
package com.ss.android.bridge.api.module.share;

import bridge.annotation.BridgeArg;
import bridge.annotation.BridgeMethod;

import app.bridge.config.BridgeResult;

import org.json.JSONObject;

public abstract class AbsPageShareBridgeModule {
    public IBridgeShareCallback mBridgeShareCallback;

    /**
     * showSharePanel and setShareInfo set no privilege value, unlike the three methods below that
     * are marked "public".
     */
    @BridgeMethod(value = "showSharePanel", sync = "SYNC")
    public abstract BridgeResult showSharePanel(@BridgeArg("__all_params__") JSONObject jsonObject);

    @BridgeMethod(value = "setShareInfo", sync = "SYNC")
    public abstract BridgeResult setShareInfo(@BridgeArg("__all_params__") JSONObject jsonObject);

    @BridgeMethod(value = "shareInfo", privilege = "public", sync = "SYNC")
    public abstract BridgeResult shareInfo(@BridgeArg("__all_params__") JSONObject jsonObject);

    @BridgeMethod(value = "showPicWithSharePanel", privilege = "public", sync = "SYNC")
    public abstract BridgeResult showPicWithSharePanel(@BridgeArg("__all_params__") JSONObject jsonObject);

    @BridgeMethod(value = "preCreatePic", privilege = "public", sync = "SYNC")
    public abstract BridgeResult preCreatePic(@BridgeArg("__all_params__") JSONObject jsonObject);

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setBridgeShareCallback(IBridgeShareCallback iBridgeShareCallback) {
        this.mBridgeShareCallback = iBridgeShareCallback;
    }
}
