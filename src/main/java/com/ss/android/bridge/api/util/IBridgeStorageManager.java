package com.ss.android.bridge.api.util;

/**
 * The storage that bridge modules use, handed out by {@code BridgeDepend.getStorageManager()}.
 */
public interface IBridgeStorageManager {
}
