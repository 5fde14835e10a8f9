package sdk.bridge.js.core.monitor;

import app.bridge.BridgeReporter;
import sdk.bridge.js.core.BridgeLogger;

import org.json.JSONObject;

/** Reports failures of the web JS bridge to the bridge's error service. */
public final class BridgeErrorReporter {
    public static final BridgeErrorReporter INSTANCE = new BridgeErrorReporter();

    private BridgeErrorReporter() {
    }

    /**
     * code and eventType classify the failure; info carries error_msg and error_code, extra any
     * further values; url is the page the failure happened on (may be null).
     */
    public void report(int code, String eventType, JSONObject extra, JSONObject info, String url) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("code", code);
            payload.put("event_type", eventType);
            if (info != null) {
                payload.put("info", info);
            }
            if (extra != null) {
                payload.put("extra", extra);
            }
            if (url != null) {
                payload.put("url", url);
            }
        } catch (Exception ignored) {
        }
        BridgeLogger.INSTANCE.log("BridgeErrorReporter", payload.toString());
        BridgeReporter.INSTANCE.reportError(eventType, payload.toString());
    }
}
