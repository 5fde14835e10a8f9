/*
 * A runnable that wraps an event name and JSON data in an EventMessage and posts it on the shared
 * EventBus when run.
 */
package j.g.monitor;

import org.json.JSONObject;

import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.EventMessage;

public final class EventPostTask implements Runnable {
    public final String eventName;
    public final JSONObject data;

    @Override
    public void run() {
        EventBus.getInstance().post(new EventMessage(eventName, data));
    }

    public EventPostTask(String name, JSONObject json) {
        this.eventName = name;
        this.data = json;
    }
}
