/*
 * Declares bridge methods that change the page's top area (title, navigation bar, back button and
 * status bar) and leaves implementations to subclasses, which act through a callback set by
 * setBridgePageTopCallback.
 */
package com.ss.android.bridge.api.module.pagetop;

import bridge.annotation.BridgeArg;
import bridge.annotation.BridgeMethod;
import bridge.annotation.BridgeParam;
import app.bridge.config.BridgeHost;
import app.bridge.config.BridgeResult;

public abstract class AbsPageTopBridgeModule {

    public IBridgePageTopCallback mBridgePageTopCallback;

    public void setBridgePageTopCallback(IBridgePageTopCallback bridgePageTopCallback) {
        mBridgePageTopCallback = bridgePageTopCallback;
    }

    @BridgeMethod(value = "setTitle")
    public abstract void setTitle(@BridgeParam BridgeHost bridgeContext, @BridgeArg("title") String title);

    /**
     * The JS argument named hide is bound to a parameter named show and defaults to true, so
     * implementations must read it as the hide flag; fullScreen defaults to false.
     */
    @BridgeMethod(value = "hideNavigationBar")
    public abstract void hideNavigationBar(@BridgeParam BridgeHost bridgeContext, @BridgeArg(defaultBoolean = true, value = "hide") boolean show, @BridgeArg(defaultBoolean = false, value = "fullScreen") boolean fullScreen);

    /**
     * hide_back_close defaults to -1 when the caller omits it.
     */
    @BridgeMethod(value = "setBackButtonStyle")
    public abstract void setBackButtonStyle(@BridgeParam BridgeHost bridgeContext,
                                            @BridgeArg("icon") String backIcon,
                                            @BridgeArg("color") String backColor,
                                            @BridgeArg("position") String iconPosition,
                                            @BridgeArg(value = "hide_back_close", defaultInt = -1) int hideBackClose);


    /**
     * The only synchronous method here, returning a BridgeResult.
     */
    @BridgeMethod(value = "setStatusBarStyle", sync = "SYNC")
    public abstract BridgeResult setStatusBarStyle(@BridgeParam BridgeHost bridgeContext, @BridgeArg("color") String color);

}
