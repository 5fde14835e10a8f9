package com.ss.android.bridge.api.module.platform;

import com.ss.android.bridge.api.IBridgeHandler;
import com.ss.android.bridge.api.util.PlatformDiffHandler;

/**
 * The base of the platform layer's bridge handlers, which {@link AbsAppBridgeModule} forwards to;
 * it keeps the module's per-platform hooks.
 */
public abstract class PlatformBridgeHandler implements IBridgeHandler {

    protected PlatformDiffHandler mDiffHandler;

    public void setDiffHandler(PlatformDiffHandler diffHandler) {
        mDiffHandler = diffHandler;
    }
}
