package app.dialog;

import android.text.TextUtils;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the identity-verification flow's events through AppLog.
 */
public final class EventReporter {
    /** The flow of the current verification (the "flow" query parameter of its entry page). */
    public static volatile String flow = "";
    /** Session data of the current flow; cleared when a new certification starts. */
    public static volatile String sessionInfo = "";
    public static volatile String sessionExtra = "";
    /** The page the user is on, and the page that becomes current when the present one closes. */
    public static volatile String currentPage = "";
    public static volatile String pendingPage = "";

    private EventReporter() {
    }

    /**
     * A null params object is sent as an empty one. flow and the current page are added when set
     * and not already in params.
     */
    public static void report(String event, JSONObject params) {
        JSONObject json = params != null ? params : new JSONObject();
        try {
            if (!TextUtils.isEmpty(flow) && !json.has("flow")) {
                json.put("flow", flow);
            }
            if (!TextUtils.isEmpty(currentPage) && !json.has("cur_page")) {
                json.put("cur_page", currentPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogNewUtils.onEventV3(event, json);
    }

    /**
     * Sends a map of string params; a null map is sent as empty params.
     */
    public static void report(String event, Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        report(event, json);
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

    /** Same as {@link #report(String, JSONObject)}, under the name the flow's screens use. */
    public static void onEvent(String event, JSONObject params) {
        report(event, params);
    }

    /** A request of the flow failed before an answer came: reported like any caught failure. */
    public static void onNetworkException(Exception e, int errorCode) {
        reportError(e, errorCode);
    }
}
