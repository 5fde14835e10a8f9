/*
 * A subscriber method whose five constructor arguments are all null, creatable only within the
 * package or by subclasses.
 */
package app.bridge.config;

import app.bridge.SubscriberMethod;

public class FallbackBridgeConfig extends SubscriberMethod {

    protected FallbackBridgeConfig() {
        super(null, null, null, null, null);
    }
}
