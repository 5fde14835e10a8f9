package media.sdk.monitor.report.event;

import org.json.JSONObject;

/**
 * One API call as the monitor records it: its log type (e.g. "api_error"), when it started, how
 * long it took, the API and method, the error message and code, and extra JSON.
 */
public class ApiLogEvent {
    public final String logType;
    public final long startTime;
    public final long duration;
    public final String api;
    public final String method;
    public final String message;
    public final int errorCode;
    public final JSONObject extra;

    public ApiLogEvent(String logType, long startTime, long duration, String api, String method,
                       String message, int errorCode, JSONObject extra) {
        this.logType = logType;
        this.startTime = startTime;
        this.duration = duration;
        this.api = api;
        this.method = method;
        this.message = message;
        this.errorCode = errorCode;
        this.extra = extra;
    }

    /**
     * The event as a log entry.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("log_type", logType);
            json.put("timestamp", startTime);
            json.put("duration", duration);
            json.put("api", api);
            json.put("method", method);
            json.put("message", message);
            json.put("error_code", errorCode);
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (Exception ignored) {
            // keys are never null
        }
        return json;
    }
}
