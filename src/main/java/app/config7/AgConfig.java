/*
 * Gives access to the gateway client registered under the default key, together with its Config.
 */
package app.config7;

import app.gateway.core.GatewayClient;

public abstract class AgConfig {
    public static AgConfig getDefaultInstance() {
        // Reads under GatewayClient.LOCK. The key matches the identity that DefaultConfig reports.
        synchronized (GatewayClient.LOCK) {
            return GatewayClient.CLIENTS.get("DEFAULT_INSTANCE");
        }
    }

    public abstract Config getConfig();
}
