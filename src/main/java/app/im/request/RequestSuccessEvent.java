package app.im.request;

import im.monitor.MonitorEvent;

/**
 * A request that got its answer, reported through EventReporter as imsdk_request_success: its cmd,
 * message uuid (SEND_MESSAGE only), how long it took from the first send (ms) and whether the
 * answer came over ws.
 */
public class RequestSuccessEvent extends MonitorEvent {
    public RequestSuccessEvent(RequestItem item, long duration, boolean fromWs) {
        this.category = "request";
        this.event = "success";
        params.put("cmd", item.getCmd());
        params.put("message_uuid", item.getClientMessageId());
        params.put("channel", fromWs ? "ws" : "http");
        metrics.put("duration", duration);
    }
}
