package com.ss.android.bridge.api;

/**
 * A handler that does the work of a bridge module; {@link BridgeDepend#createBridgeHandler}
 * builds one by its class.
 */
public interface IBridgeHandler {
}
