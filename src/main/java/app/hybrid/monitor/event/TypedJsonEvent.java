/*
 * Adds an event type to JSON events. toJson first builds the object through the parent, which runs
 * the subclass fillJson. It then writes event_type last, replacing any event_type the subclass had
 * put.
 */
package app.hybrid.monitor.event;

import app.hybrid.monitor.util.MonitorUtils;

import org.json.JSONObject;

public abstract class TypedJsonEvent extends JsonEventBuilder {
    public String eventType;

    public TypedJsonEvent(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        MonitorUtils.putString(json, "event_type", eventType);
        return json;
    }
}
