package app.dispatch2;

import app.eventbus.Event;

/**
 * 直接分发: delivers the event on the calling thread, before dispatch returns.
 */
public class DirectDispatcher implements EventDispatcher {

    @Override
    public void dispatch(Event event, Object args) {
        // A null event has nothing to deliver.
        if (event != null) {
            event.onEvent(args);
        }
    }
}
