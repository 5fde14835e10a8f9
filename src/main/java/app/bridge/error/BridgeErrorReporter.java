package app.bridge.error;

import app.bridge.BridgeReporter;

import org.json.JSONObject;

/**
 * Reports a bridge error event (auth request, auth check) through the bridge service.
 */
public class BridgeErrorReporter {

    public static final BridgeErrorReporter instance = new BridgeErrorReporter();

    public void report(int errorCode, String eventType, JSONObject metric, JSONObject category) {
        JSONObject info = new JSONObject();
        try {
            info.put("error_code", errorCode);
            info.put("metric", metric);
            info.put("category", category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BridgeReporter.INSTANCE.reportError(eventType, info.toString());
    }
}
