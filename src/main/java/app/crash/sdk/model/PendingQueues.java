package app.crash.sdk.model;

/**
 * Keys of the crash SDK's per-module queues.
 */
public final class PendingQueues {
    private PendingQueues() {
    }

    /**
     * The module name a key stands for: its text, or null for a null key.
     */
    public static String keyOf(Object key) {
        return key == null ? null : String.valueOf(key);
    }
}
