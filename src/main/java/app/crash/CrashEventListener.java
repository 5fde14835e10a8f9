package app.crash;

/**
 * Waits in PendingQueues.pendingEvents for a crash event of the SDK.
 */
public interface CrashEventListener {
}
