package j.g.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a failed API call to ApmReporter as an "api_error" entry when run; ApmUtils.reportEvent
 * runs it only while reporting is enabled.
 */
public final class ApiErrorReporter implements Runnable {
    public final long startTime;
    public final long duration;
    public final String api;
    public final String method;
    public final String errorMessage;
    public final int errorCode;
    public final JSONObject extra;

    public ApiErrorReporter(long start, long elapsed, String apiName, String methodName, String message, int code, JSONObject jsonObject) {
        this.startTime = start;
        this.duration = elapsed;
        this.api = apiName;
        this.method = methodName;
        this.errorMessage = message;
        this.errorCode = code;
        this.extra = jsonObject;
    }

    @Override
    public void run() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("timestamp", startTime);
            payload.put("duration", duration);
            payload.put("api", api);
            payload.put("method", method);
            payload.put("message", errorMessage);
            payload.put("error_code", errorCode);
            if (extra != null) {
                payload.put("extra", extra);
            }
        } catch (JSONException ignored) {
            // keys are never null
        }
        ApmReporter.report("api_error", payload);
    }
}
