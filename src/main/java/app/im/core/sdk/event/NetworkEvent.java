package app.im.core.sdk.event;

import java.util.Map;

import im.monitor.MonitorEvent;

/**
 * One network monitor event for EventReporter: category "network", event = the channel ("ws" or
 * "http"), params = the request's values (cmd, duration, retry, success, error, logid, ...),
 * metrics as given.
 */
public class NetworkEvent extends MonitorEvent {

    public NetworkEvent(String category, String event, Map<String, Object> params, Map<String, Object> metrics) {
        this.category = category;
        this.event = event;
        if (params != null) {
            this.params.putAll(params);
        }
        if (metrics != null) {
            this.metrics.putAll(metrics);
        }
    }
}
