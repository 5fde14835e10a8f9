// Stand-in for the stage listener registry of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): the listener (e.g. a monitor) the host attached to each pipeline stage.
package app.sdk.gecko.listener;

import app.retry.listener.RetryListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerFactory {
    /** The listeners by stage class; the host puts its own in. */
    public static final Map<Class<?>, RetryListener> LISTENERS = new ConcurrentHashMap<>();

    private ListenerFactory() {
    }

    /** The listener attached to the stage, or null when there is none. */
    public static RetryListener createListener(Class<?> stage) {
        return stage == null ? null : LISTENERS.get(stage);
    }
}
