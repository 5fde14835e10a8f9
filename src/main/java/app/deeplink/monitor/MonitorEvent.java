/*
 * Holds the arguments of one report call while it waits in DeepLinkMonitor's queue.
 */
package app.deeplink.monitor;

import org.json.JSONObject;

public class MonitorEvent {
    public String serviceName;
    public int status;
    public JSONObject dimensions;
    public JSONObject metrics;
    /**
     * True while the event is queued; the flush task clears it after replaying the event.
     */
    public boolean pending;

    public MonitorEvent() {}

    public MonitorEvent(String serviceName, int status, JSONObject dimensions, JSONObject metrics, boolean pending) {
        this.serviceName = serviceName;
        this.status = status;
        this.dimensions = dimensions;
        this.metrics = metrics;
        this.pending = pending;
    }
}
