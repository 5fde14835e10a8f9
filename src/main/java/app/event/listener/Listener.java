/*
 * Callback contract for typed events and for an IMError result.
 */
package app.event.listener;

import app.im.model.IMError;

public interface Listener<T> {
    void onEvent(T event);

    void onResult(IMError error);
}
