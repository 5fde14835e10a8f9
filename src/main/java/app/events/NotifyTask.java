/*
 * Delivers one event, given by name, category and JSON payload, to every callback registered in a
 * ListenerRegistry when run, for example on an executor thread.
 */
package app.events;

import app.launch.callback.JsonEventCallback;

import org.json.JSONObject;

public class NotifyTask implements Runnable {

    public final ListenerRegistry registry;
    public final String eventName;
    public final String category;
    public final JSONObject payload;

    public NotifyTask(ListenerRegistry registry, String eventName, String category, JSONObject payload) {
        this.registry = registry;
        this.eventName = eventName;
        this.category = category;
        this.payload = payload;
    }

    @Override public void run() {
        // Iterating a CopyOnWriteArraySet walks a snapshot, so callbacks added or removed during
        // delivery do not affect this loop; an exception thrown by one callback stops delivery to
        // the rest.
        for (JsonEventCallback callback : registry.listeners) {
            callback.onEvent(eventName, category, payload);
        }
    }
}
