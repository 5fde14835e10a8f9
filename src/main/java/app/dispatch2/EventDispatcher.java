/*
 * Contract for handing an event and its argument object to whatever handles it.
 */
package app.dispatch2;

import app.eventbus.Event;

public interface EventDispatcher {

    void dispatch(Event event, Object args);
}
