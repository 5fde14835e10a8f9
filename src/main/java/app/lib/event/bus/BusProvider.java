package app.lib.event.bus;

import app.event.EventBus;
import app.event.EventHandler;
import app.event.ListenerHolder;

/** The app's event bus as the media pages use it: handlers subscribe, any object posts. */
public class BusProvider {
    public static void register(Object subscriber) {
        if (subscriber instanceof EventHandler && subscriber instanceof ListenerHolder) {
            EventBus.register(false, (EventHandler<?>) subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        for (EventBus.Subscribers subscribers : EventBus.subscribersByType.values()) {
            subscribers.listeners.remove(subscriber);
        }
        EventBus.listenerTokens.remove(subscriber);
    }

    public static void post(Object event) {
        EventBus.post(event);
    }
}
