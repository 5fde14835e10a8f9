/*
 * Base class for handlers that wrap a listener; EventBus.register casts every registered handler
 * to this type.
 */
package app.event;

/**
 * ListenerHolder, 持有被包装的 listener
 */
public abstract class ListenerHolder<Event, Listener> implements EventHandler<Event> {
    public final Listener listener;

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }
}
