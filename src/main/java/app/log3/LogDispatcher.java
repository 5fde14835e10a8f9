/*
 * Holds one lazily created dispatcher that forwards each log event to every listener in its list,
 * in list order, while holding the list's lock. A listener that throws is skipped so the remaining
 * listeners still receive the event.
 */
package app.log3;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches log events to registered listeners.
 */
public class LogDispatcher {

    public static volatile LogDispatcher instance;
    public final List<LogListener> listeners = new ArrayList<LogListener>();

    public static LogDispatcher getInstance() {
        // Double-checked creation: the volatile field lets the unlocked first check see a fully
        // built instance.
        if (instance == null) {
            synchronized (LogDispatcher.class) {
                if (instance == null) {
                    instance = new LogDispatcher();
                }
            }
        }
        return instance;
    }

    public final void dispatch(int level, String tag, int eventCode,
                           long startNanos, Throwable error, long costNanos) {
        synchronized (listeners) {
            for (LogListener listener : listeners) {
                try {
                    listener.onLog(level, tag, eventCode, startNanos, error, costNanos);
                } catch (Throwable ignored) {
                    // isolate listener failures
                }
            }
        }
    }

    /** Dispatches an event without a start time. */
    public void log(int level, String tag, int eventCode,
                    Throwable error, long costNanos) {
        // A start time of -1 means no start time was recorded.
        dispatch(level, tag, eventCode, -1L, error, costNanos);
    }
}
