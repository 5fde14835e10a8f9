package sdk.bridge.js.core;

import android.util.Log;

/** Debug log of the web JS bridge. */
public final class BridgeLogger {
    public static final BridgeLogger INSTANCE = new BridgeLogger();
    public static volatile boolean debug;

    private BridgeLogger() {
    }

    public void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message == null ? "" : message);
        }
    }
}
