package com.ss.android.bridge.api.module;

import com.ss.android.bridge.api.util.PlatformDiffHandler;

/**
 * The base of the platform layer's bridge modules: each keeps the per-platform hooks it was
 * built with.
 */
public abstract class AbsPlatformBridgeModule {

    protected final PlatformDiffHandler mPlatformDiffHandler;

    public AbsPlatformBridgeModule(PlatformDiffHandler platformDiffHandler) {
        mPlatformDiffHandler = platformDiffHandler;
    }
}
