package app.im.model;

import app.im.proto.request.ImResponse;

/**
 * A response received over ws on its way to the request manager's handler thread, with its
 * server-side trace and the uptime it arrived at.
 */
public class ResponseEvent {
    public final ImResponse response;
    public final TraceStruct trace;
    public final long uptimeMillis;

    public ResponseEvent(ImResponse response, TraceStruct trace, long uptimeMillis) {
        this.response = response;
        this.trace = trace;
        this.uptimeMillis = uptimeMillis;
    }
}
