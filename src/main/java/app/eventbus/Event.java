package app.eventbus;

/**
 * An event that a dispatcher (app.dispatch2) delivers: delivering it runs it with the arguments
 * it was dispatched with.
 */
public interface Event {

    /**
     * Handles this event on the dispatcher's thread.
     */
    void onEvent(Object args);
}
