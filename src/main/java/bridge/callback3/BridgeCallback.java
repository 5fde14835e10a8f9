/*
 * Callback interface with two notifications: a message for a host and callback method, and an
 * event.
 */
package bridge.callback3;

import app.bridge.config.BridgeConfig;
import app.bridge.config.BridgeHost;

public interface BridgeCallback {
    void onMessage(BridgeHost host, String callbackMethod, String message);

    void onEvent(BridgeConfig bridgeResult);
}
