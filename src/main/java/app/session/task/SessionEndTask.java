/*
 * Ends the running session for a given timestamp and end id, acting only while the manager marks a
 * session as started. It stops the scheduled flushes and the end-check message and clears the
 * saved snapshot. It then either drops a session that ended too soon, or reports the current
 * session and releases the pending list. The manager flags are reset last, so the next start task
 * begins from a clean state.
 */
package app.session.task;

import app.log.data.TaskExecutor;

/**
 * Background task for handling session end.
 */
public class SessionEndTask implements Runnable {
    public final SessionManager sessionManager;
    public final long timestamp;
    public final String endSessionId;

    public SessionEndTask(SessionManager manager, long timestamp, String sessionId) {
        this.sessionManager = manager;
        this.timestamp = timestamp;
        this.endSessionId = sessionId;
    }

    @Override
    public void run() {
        if (!sessionManager.sessionStarted) {
            return;
        }

        // Cleared before any other work, so a second end task returns at the guard above.
        sessionManager.sessionStarted = false;
        // Cancel pending tasks
        TaskExecutor.getInstance().cancel(sessionManager.flushPendingTask);
        TaskExecutor.getInstance().cancel(sessionManager.flushCurrentSessionTask);
        sessionManager.getHandler().removeMessages(1);
        sessionManager.store.writeSessionToPrefs("");

        if (sessionManager.sessionActive) {
            // Sessions ending within 30s of the start are discarded
            if (timestamp - sessionManager.lastActiveTime <= 30 * 1000L) {
                sessionManager.pendingSessions.clear();
                sessionManager.currentSession = null;
            } else {
                if (sessionManager.currentSession != null) {
                    // The end-continuation fields are set only when the session ends while the app
                    // is in foreground.
                    if (sessionManager.isForeground) {
                        sessionManager.currentSession.isEndContinuous = true;
                        sessionManager.currentSession.endSessionId = endSessionId;
                        sessionManager.currentSession.latestEndTime = timestamp;
                    }
                    // The store queues a copy, so clearing currentSession right after does not
                    // change what was queued.
                    sessionManager.store.reportSession(sessionManager.currentSession);
                    sessionManager.currentSession = null;
                }
                // Flush pending
                sessionManager.flushPendingTask.run();
            }
        }

        // Reached on every path past the guard, including the discard branch.
        sessionManager.sessionActive = false;
        sessionManager.pendingSessions.clear();
        sessionManager.pendingFlushed = false;
    }
}
