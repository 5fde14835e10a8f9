package media.sdk.monitor.report.dispatch;

import media.sdk.monitor.report.event.ApiLogEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands API log events to the registered listeners, in registration order; a listener that
 * throws does not stop the others.
 */
public class ApiEventDispatcher {

    public interface Listener {
        void onApiEvent(ApiLogEvent event);
    }

    public static final class Holder {
        public static final ApiEventDispatcher INSTANCE = new ApiEventDispatcher();
    }

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(ApiLogEvent event) {
        if (event == null) {
            return;
        }
        for (Listener listener : listeners) {
            try {
                listener.onApiEvent(event);
            } catch (Throwable ignored) {
                // isolate listener failures
            }
        }
    }
}
