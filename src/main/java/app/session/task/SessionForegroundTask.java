/*
 * Handles a switch to foreground at a given timestamp, and does nothing if the flag already says
 * foreground. When a session has started, it takes one of three branches. It opens a fresh
 * session, resumes the current one after a short background gap, or flushes the old one and opens
 * a new one. Each branch ends by rescheduling the end check for the session that is now current.
 */
package app.session.task;

import app.log.data.TaskExecutor;

/**
 * Background task for handling app foreground transitions.
 */
public class SessionForegroundTask implements Runnable {
    public final SessionManager sessionManager;
    public final long timestamp;

    public SessionForegroundTask(SessionManager manager, long timestamp) {
        this.sessionManager = manager;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        if (sessionManager.isForeground) {
            return;
        }

        // The flag is set before the started check, so foreground state is tracked even when no
        // session has started.
        sessionManager.isForeground = true;
        // Check session status
        if (!sessionManager.sessionStarted) {
            return;
        }

        sessionManager.sessionActive = true;
        if (sessionManager.currentSession == null) {
            // Start a new session
            sessionManager.currentSession = new SessionInfo(timestamp);
            sessionManager.store.writeSessionToPrefs("");
            sessionManager.scheduleEndCheck(sessionManager.currentSession.sessionId);
        } else {
            // latestEndTime was last stamped when the app went to background or by the periodic
            // end check.
            long backgroundDuration = timestamp - sessionManager.currentSession.latestEndTime;
            // Example: background at 200000 and foreground at 210000 give 10000, within 15000, so
            // the gap is added to nonTaskTime and the same session goes on. At 220000 the gap is
            // 20000, and a new session starts.
            if (backgroundDuration <= 15000L) {
                // The delayed flush queued on going to background must not fire on a session that
                // is being resumed.
                TaskExecutor.getInstance().cancel(sessionManager.flushCurrentSessionTask);
                // Continue using current session
                sessionManager.currentSession.nonTaskTime += backgroundDuration;
                sessionManager.currentSession.latestEndTime = timestamp;
                sessionManager.store.saveSession(sessionManager.currentSession);
                sessionManager.scheduleEndCheck(sessionManager.currentSession.sessionId);
            } else {
                // It is cancelled and then run at once, so the delayed run does not flush the
                // session a second time later.
                TaskExecutor.getInstance().cancel(sessionManager.flushCurrentSessionTask);
                // Flush old session and start a new one
                sessionManager.flushCurrentSessionTask.run();

                sessionManager.currentSession = new SessionInfo(timestamp);
                sessionManager.store.writeSessionToPrefs("");
                sessionManager.scheduleEndCheck(sessionManager.currentSession.sessionId);
            }
        }
    }
}
