/*
 * Declares one callback that receives an event's data type plus three JSON objects.
 */
package app.monitor2;

import org.json.JSONObject;

public interface EventMonitor {
    void monitorEvent(String dataType, JSONObject logExtra, JSONObject extra, JSONObject mainInfo);
}
