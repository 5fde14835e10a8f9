package com.ss.android.bridge.api.module.share;

/**
 * The page's side of the share bridge methods, set on an {@link AbsPageShareBridgeModule}.
 */
public interface IBridgeShareCallback {
}
