package app.im.request;

import android.util.Log;

import im.monitor.MonitorEvent;

/**
 * A request that failed, reported through EventReporter as imsdk_request_failure: its cmd,
 * message uuid (SEND_MESSAGE only), the channel, the error and its code, and how long it took from
 * the first send (ms).
 */
public class RequestFailureEvent extends MonitorEvent {
    public RequestFailureEvent(RequestItem item, long duration, int errorCode, Throwable error, boolean fromWs) {
        this.category = "request";
        this.event = "failure";
        params.put("cmd", item.getCmd());
        params.put("message_uuid", item.getClientMessageId());
        params.put("channel", fromWs ? "ws" : "http");
        params.put("error_code", errorCode);
        if (error != null) {
            params.put("error", error.toString());
            params.put("error_stack", Log.getStackTraceString(error));
        }
        metrics.put("duration", duration);
    }
}
