/*
 * Replays queued monitor events and then removes them from the shared list.
 */
package app.deeplink.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MonitorFlushTask implements Runnable {
    public final CopyOnWriteArrayList events;

    public MonitorFlushTask(CopyOnWriteArrayList events) {
        this.events = events;
    }

    @Override
    public void run() {
        // Iterating a copy-on-write snapshot lets remove run inside the loop without a
        // ConcurrentModificationException.
        for (MonitorEvent event : (CopyOnWriteArrayList<MonitorEvent>) this.events) {
            if (event != null && event.pending) {
                DeepLinkMonitor.report(event.serviceName, event.status, event.dimensions, event.metrics);
                event.pending = false;
            }
            // Each visited entry is removed, including null ones and ones already sent.
            this.events.remove(event);
        }
    }
}
