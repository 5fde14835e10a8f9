package net;

import java.util.Map;

/**
 * What the server answered to the websocket handshake: its response headers.
 */
public class AppInitParams {

    /** Response headers of the handshake, by name. */
    public final Map<String, String> headers;

    public AppInitParams(Map<String, String> headers) {
        this.headers = headers;
    }
}
