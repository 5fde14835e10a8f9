package app.update.monitor;

import org.json.JSONObject;

/**
 * Receives the monitor events of the resource update channels, each a name with its params.
 */
public interface MonitorEventListener {
    void logEvent(String event, JSONObject params);
}
