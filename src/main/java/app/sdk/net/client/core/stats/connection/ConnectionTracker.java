package app.sdk.net.client.core.stats.connection;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the tracked requests in flight and in total.
 */
public final class ConnectionTracker {
    public static final ConnectionTracker instance = new ConnectionTracker();

    public final AtomicInteger activeRequests = new AtomicInteger();
    public final AtomicLong totalRequests = new AtomicLong();

    public void onRequestStart() {
        activeRequests.incrementAndGet();
        totalRequests.incrementAndGet();
    }

    public void onRequestEnd() {
        if (activeRequests.decrementAndGet() < 0) {
            activeRequests.set(0);
        }
    }
}
