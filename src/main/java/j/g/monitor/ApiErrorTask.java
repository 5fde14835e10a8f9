/*
 * A runnable that, when run, posts one api_error log event to the shared API event dispatcher. The
 * event carries the call's start time, duration, API and method names, message, code and extra
 * JSON.
 */
package j.g.monitor;

import org.json.JSONObject;

import app.apm.util.ApmUtils;
import media.sdk.monitor.report.dispatch.ApiEventDispatcher;
import media.sdk.monitor.report.event.ApiLogEvent;

public final class ApiErrorTask implements Runnable {
    public final int errorCode;
    public final JSONObject extra;
    public final String errorMessage;
    public final long startTime;
    public final long duration;
    public final String api;
    public final String method;

    @Override
    public void run() {
        JSONObject jsonObject;
        jsonObject = extra;
        // extra goes through ApmUtils.deepCopyJson here at run time, not at construction.
        ApiEventDispatcher.Holder.INSTANCE.post(new ApiLogEvent("api_error", startTime, duration, api, method, errorMessage, errorCode, ApmUtils.deepCopyJson(jsonObject)));
    }

    /**
     * Only stores references; nothing is copied or checked until run.
     */
    public ApiErrorTask(long start, long elapsed, String apiName, String methodName, String message, int code, JSONObject jsonObject) {
        this.startTime = start;
        this.duration = elapsed;
        this.api = apiName;
        this.method = methodName;
        this.errorMessage = message;
        this.errorCode = code;
        this.extra = jsonObject;
    }
}
