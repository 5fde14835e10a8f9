/*
 * Adapts a SessionListener to the bus: each JsonPayload dispatched passes its JSON to
 * onSessionUpdate, and nothing happens when the listener is null.
 */
package app.event;

import app.SessionListener;
import app.event.payload.JsonPayload;

/**
 * SessionListener 事件的整合处理
 */
public class SessionEventHandler extends ListenerHolder<JsonPayload, SessionListener> implements EventHandler<JsonPayload> {

    public SessionEventHandler(SessionListener listener) {
        super(listener);
    }

    @Override
    public void dispatch(JsonPayload payload) {
        if (listener != null) listener.onSessionUpdate(payload.json);
    }
}
