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
}
