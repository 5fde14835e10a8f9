package im.link;

import android.os.Handler;
import android.os.Looper;

import im.monitor.MonitorEvent;

/**
 * Where the IM layer reports its monitor events, and the main-thread handler it hands results to
 * the UI side with.
 */
public final class EventReporter {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventReporter() {
    }

    /**
     * Sends the event to the monitor (MonitorEvent.report); null is ignored.
     */
    public static void report(MonitorEvent event) {
        if (event == null) {
            return;
        }
        event.report();
    }
}
