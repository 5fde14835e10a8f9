/*
 * Callback receiving an AppEvent together with an untyped list.
 */
package app.listener;

import app.event.AppEvent;

import java.util.List;

public interface EventsListener {
    void onEvents(AppEvent appEvent, List list);
}
