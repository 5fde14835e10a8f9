/*
 * Callback that gets one named event with metric, dimension and extras objects.
 */
package app.push.monitor;

import org.json.JSONObject;

public interface MonitorEventListener {
    void monitorEvent(String eventName, JSONObject metric, JSONObject dimension, JSONObject extras);
}
