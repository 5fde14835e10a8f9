package app.report;

import java.util.LinkedList;

import analytics.sdk.Analytics;
import app.thread.AsyncEventManager;

/**
 * Queues report events and sends them in batches off the caller's thread: each add schedules a
 * {@link ReportFlusher}, which drains the queue and dispatches every event.
 */
public class ReportQueue {
    /** Events waiting for the next flush; guarded by itself. */
    public final LinkedList<ReportEvent> pendingEvents = new LinkedList<>();

    public void add(ReportEvent event) {
        if (event == null) {
            return;
        }
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        AsyncEventManager.Holder.INSTANCE.post(new ReportFlusher(this));
    }

    /** Sends one event under its name with its JSON form as the params. */
    public void dispatch(ReportEvent event) {
        Analytics.sendEvent(event.getEventName(), event.toJson());
    }
}
