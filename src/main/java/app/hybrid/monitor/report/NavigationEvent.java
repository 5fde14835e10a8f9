/*
 * Describes one navigation as JSON. fillJson writes the id, url, container type, click start time
 * and virtualAid under snake_case keys.
 */
package app.hybrid.monitor.report;

import app.hybrid.monitor.event.JsonEventBuilder;
import app.hybrid.monitor.util.MonitorUtils;

import java.util.UUID;

import org.json.JSONObject;

public class NavigationEvent extends JsonEventBuilder {
    /**
     * Set once per instance: a millisecond timestamp, a hyphen, then a random UUID.
     */
    public String navigationId = System.currentTimeMillis() + "-" + UUID.randomUUID().toString();
    public String url;
    public String containerType = null;
    public long clickStart = 0;
    public String virtualAid;

    @Override
    public void fillJson(JSONObject json) {
        MonitorUtils.putString(json, "navigation_id", navigationId);
        MonitorUtils.putString(json, "url", url);
        MonitorUtils.putString(json, "container_type", containerType);
        MonitorUtils.putLong(json, "click_start", clickStart);
        MonitorUtils.putString(json, "virtual_aid", virtualAid);
        // With org.json, putting a null value removes the key, so context is never written. A null
        // url, container type or virtualAid is likewise left out.
        MonitorUtils.putObject(json, "context", null);
    }
}
