/*
 * Begins a new started period at a given timestamp, unless one is already running. It resets the
 * pending list, schedules the pending flush 30010 ms later and records the start time. If the app
 * is already in foreground, it opens a session marked as continuing from the given front id and
 * starts its end checks.
 */
package app.session.task;

import app.log.data.TaskExecutor;

/**
 * Background task for handling session start.
 */
public class SessionStartTask implements Runnable {
    public final SessionManager sessionManager;
    public final long timestamp;
    public final String frontSessionId;

    public SessionStartTask(SessionManager manager, long timestamp, String frontSessionId) {
        this.sessionManager = manager;
        this.timestamp = timestamp;
        this.frontSessionId = frontSessionId;
    }

    @Override
    public void run() {
        if (sessionManager.sessionStarted) {
            return;
        }
        // Cleared first; only the foreground branch below sets it again.
        sessionManager.sessionActive = false;

        // A new session starts, clear the old pending list and flush state
        sessionManager.pendingSessions.clear();
        sessionManager.pendingFlushed = false;

        // Schedule flush in 30s
        TaskExecutor executor = TaskExecutor.getInstance();
        Runnable flushTask = sessionManager.flushPendingTask;
        if (flushTask != null) {
            // Removing any queued pending flush first leaves a single delayed run.
            executor.getHandler().removeCallbacks(flushTask);
            // 30000 + 10 places the flush just past the 30s window in which the end task discards
            // a short session.
            executor.executeDelayed(flushTask, 30000L + 10L);
        }

        sessionManager.lastActiveTime = timestamp;
        sessionManager.sessionStarted = true;

        // In background no session is created here; the next foreground task opens one.
        if (sessionManager.isForeground) {
            sessionManager.sessionActive = true;
            sessionManager.currentSession = new SessionInfo(timestamp);
            sessionManager.currentSession.isFrontContinuous = true;
            sessionManager.currentSession.frontSessionId = frontSessionId;

            sessionManager.scheduleEndCheck(sessionManager.currentSession.sessionId);
        }
    }
}
