package app.dialog;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

/**
 * Sends the identity-verification flow's events through AppLog.
 */
public final class EventReporter {

    private EventReporter() {
    }

    /**
     * A null params object is sent as an empty one.
     */
    public static void report(String event, JSONObject params) {
        AppLogNewUtils.onEventV3(event, params != null ? params : new JSONObject());
    }

    /**
     * Reports a caught failure of the verification flow: its error code and full stack trace.
     */
    public static void reportError(Throwable t, int errorCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", errorCode);
            params.put("error_msg", android.util.Log.getStackTraceString(t));
        } catch (Exception e) {
            e.printStackTrace();
        }
        report("cert_sdk_error", params);
    }
}
