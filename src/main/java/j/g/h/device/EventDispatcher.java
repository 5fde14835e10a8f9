/*
 * Fans event and info logs out across the process. The lazily created singleton is itself an
 * EventListener and forwards each call to every registered listener, in the set's iteration order.
 */
package j.g.h.device;

import sytetia.EventListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventDispatcher implements EventListener {
    /**
     * volatile makes double-checked locking work, so other threads never see a partly constructed
     * instance.
     */
    public static volatile EventDispatcher instance;
    /**
     * Iteration runs over a snapshot, so listeners can be added or removed during dispatch without
     * ConcurrentModificationException, and the same listener object is held only once.
     */
    public final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(boolean isTrack, String category, String action, String label, String logExtra, String value, String extValue) {
        Iterator<EventListener> it = listeners.iterator();
        while (it.hasNext()) {
            // An exception thrown by one listener propagates and skips the listeners after it; the
            // same holds in logInfo.
            it.next().logEvent(isTrack, category, action, label, logExtra, value, extValue);
        }
    }

    @Override
    public void logInfo(final String serviceName, String eventType, String errorInfo) {

        Iterator<EventListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().logInfo(serviceName, eventType, errorInfo);
        }
    }
}
