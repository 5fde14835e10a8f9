/*
 * Runnable that delivers one stored event to one handler; EventBus.register posts it through
 * GameRtcService to replay a sticky event to a new sticky subscriber.
 */
package app.event;

import java.util.AbstractMap;
import java.util.Set;

/**
 * 调度任务，仅当 listener 仍在注册中时才分发事件
 */
public final class DispatchTask implements Runnable {
    public final Object event;
    public final EventHandler listener;
    public final EventBus.Subscribers subscribers;

    public DispatchTask(EventBus.Subscribers subscribers, EventHandler listener, Object event) {
        this.subscribers = subscribers;
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        Set<EventHandler> hands = ((AbstractMap<EventHandler, Object>) subscribers.listeners).keySet();
        for (EventHandler handler : hands) {
            // The match is by identity, so delivery happens only if the handler is still a key in
            // the listener map when the task runs, and the break stops it from being delivered
            // more than once.
            if (listener == handler) {
                 listener.dispatch(event);
                break;
            }
        }
    }
}
