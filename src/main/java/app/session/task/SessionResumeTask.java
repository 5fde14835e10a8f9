package app.session.task;

import app.log.data.TaskExecutor;

/**
 * Background task for handling the switch to background.
 */
public class SessionResumeTask implements Runnable {
    public final SessionManager sessionManager;
    public final long timestamp;

    public SessionResumeTask(SessionManager manager, long timestamp) {
        this.sessionManager = manager;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // isForeground is cleared even when no session is started or current.
        if (!sessionManager.isForeground) {
            return;
        }

        sessionManager.isForeground = false;
        // Check session status
        if (!sessionManager.sessionStarted || sessionManager.currentSession == null) {
            return;
        }

        // Update latest end time
        sessionManager.currentSession.latestEndTime = timestamp;

        // Reschedule the flush of the current session in 15s
        TaskExecutor executor = TaskExecutor.getInstance();
        // The session is held for 15 s. If foreground returns sooner, SessionForegroundTask
        // cancels this flush and continues the same session.
        Runnable flushTask = sessionManager.flushCurrentSessionTask;
        if (flushTask != null) {
            executor.getHandler().removeCallbacks(flushTask);
            executor.executeDelayed(flushTask, 15000L);
        }

        // Persist current session snapshot
        sessionManager.store.saveSession(sessionManager.currentSession);
        // Clear end check message while in background
        sessionManager.getHandler().removeMessages(1);
    }
}
