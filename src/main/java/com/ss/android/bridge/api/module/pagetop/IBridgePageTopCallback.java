package com.ss.android.bridge.api.module.pagetop;

/**
 * The page's side of the title-bar bridge methods, set on an {@link AbsPageTopBridgeModule}.
 */
public interface IBridgePageTopCallback {
}
