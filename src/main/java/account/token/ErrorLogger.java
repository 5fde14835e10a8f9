package account.token;

import android.net.Uri;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs and reports the problems of the token heartbeat: errors caught, beat error codes, setup
 * checks and logouts after an expired session.
 */
public final class ErrorLogger {
    /**
     * Hosts already reported for going out without a token; each is reported once per process.
     */
    public static final HashSet<String> loggedHosts = new HashSet<>();
    public static final HashSet<String> errors = new HashSet<>();

    private ErrorLogger() {
    }

    public static void logError(Throwable t) {
        app.timing.ErrorLogger.logError(t);
    }

    /**
     * The path of the url, or "" when it has none or cannot be parsed.
     */
    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String path = Uri.parse(url).getPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    public static void reportLogout(String url, List<TokenKey> logIds, boolean userLogin) {
        try {
            JSONObject params = new JSONObject();
            params.put("urlpath", getUrlPath(url));
            params.put("user_login", userLogin ? 1 : 0);
            if (logIds != null && !logIds.isEmpty()) {
                JSONArray ids = new JSONArray();
                for (TokenKey logId : logIds) {
                    ids.put(logId.toString());
                }
                params.put("log_ids", ids);
            }
            ShareUtilsKt.reportResultEvent("tt_token_logout", params);
        } catch (Exception e) {
            logError(e);
        }
    }

    public static void reportErrorCode(String event, String url, int errorCode, String errorMsg) {
        try {
            JSONObject params = new JSONObject();
            if (url != null) {
                params.put("urlpath", getUrlPath(url));
            }
            params.put("error_code", errorCode);
            params.put("error_msg", errorMsg == null ? "" : errorMsg);
            ShareUtilsKt.reportResultEvent(event, params);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Reports a failed setup check with its message and, when there is one, the error detail.
     */
    public static void reportEvent(String event, String message, JSONObject detail) {
        try {
            JSONObject params = new JSONObject();
            params.put("message", message == null ? "" : message);
            if (detail != null) {
                params.put("detail", detail);
            }
            ShareUtilsKt.reportResultEvent(event, params);
        } catch (Exception e) {
            logError(e);
        }
    }
}
