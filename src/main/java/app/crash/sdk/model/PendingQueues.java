package app.crash.sdk.model;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.crash.CrashEventListener;

/**
 * Keys of the crash SDK's per-module queues.
 */
public final class PendingQueues {
    /** Listeners waiting for the crash SDK's events. */
    public static final ConcurrentLinkedQueue<CrashEventListener> pendingEvents = new ConcurrentLinkedQueue<>();

    private PendingQueues() {
    }

    /**
     * The module name a key stands for: its text, or null for a null key.
     */
    public static String keyOf(Object key) {
        return key == null ? null : String.valueOf(key);
    }
}
