package com.ss.android.bridge.api.module.media;

/**
 * The page's side of the media bridge methods, set on an {@link AbsMediaBridgeModule}.
 */
public interface IBridgeMediaCallback {
}
