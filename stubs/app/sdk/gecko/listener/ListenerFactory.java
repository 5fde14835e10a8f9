// Stand-in for the stage listener registry of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): the listener (e.g. a monitor) the host attached to each pipeline stage.
package app.sdk.gecko.listener;

import app.retry.listener.ListenerGroup;
import app.retry.listener.RetryListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerFactory {
    /** The listeners by stage class; the host puts its own in. */
    public static final Map<Class<?>, RetryListener> LISTENERS = new ConcurrentHashMap<>();

    private ListenerFactory() {
    }

    /**
     * Adds listener to the stage's listeners: the stage then has a group that keeps the listener
     * it had before. A chain built once the group stands also hears the listeners added later.
     */
    public static void register(Class<?> stage, RetryListener listener) {
        synchronized (LISTENERS) {
            RetryListener current = LISTENERS.get(stage);
            if (current instanceof ListenerGroup) {
                ((ListenerGroup) current).listeners.add(listener);
            } else {
                LISTENERS.put(stage, new ListenerGroup(current, listener));
            }
        }
    }

    /** The listener attached to the stage, or null when there is none. */
    public static RetryListener createListener(Class<?> stage) {
        return stage == null ? null : LISTENERS.get(stage);
    }
}
