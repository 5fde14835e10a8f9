package media.sdk.monitor.report.dispatch;

import media.sdk.monitor.report.event.EventMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands monitor event messages to the registered subscribers, in registration order; a
 * subscriber that throws does not stop the others.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(EventMessage message);
    }

    private static volatile EventBus instance;

    public final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(Subscriber subscriber) {
        if (subscriber != null) {
            subscribers.addIfAbsent(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(EventMessage message) {
        if (message == null) {
            return;
        }
        for (Subscriber subscriber : subscribers) {
            try {
                subscriber.onEvent(message);
            } catch (Throwable ignored) {
                // isolate subscriber failures
            }
        }
    }
}
