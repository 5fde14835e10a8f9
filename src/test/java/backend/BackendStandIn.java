package backend;

import java.io.IOException;

/**
 * Starts the backend stand-in once for the test JVM, as the README's start does, and points the
 * HTTP proxy setting at it: with the app's test-environment rewrite (melveren_config.json) the
 * app's requests reach it there.
 */
public final class BackendStandIn {
    private static BackendServer server;

    private BackendStandIn() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }
}
