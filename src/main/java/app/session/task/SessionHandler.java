/*
 * Receives the delayed end-check message (what 1), which carries a session id. If that id still
 * names the current session and a session is started in foreground, it stamps the latest end time,
 * saves a snapshot and schedules the next check. This forms a repeating heartbeat. Otherwise it
 * clears the saved snapshot. Either way, it then compares the stored foreground flag with the
 * provider.
 */
package app.session.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles session end checks.
 */
public class SessionHandler extends Handler {
    public final SessionManager manager;

    public SessionHandler(SessionManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        if (what == 1) {
            SessionInfo session = manager.currentSession;
            Object endSessionId = msg.obj;
            // A stale message for an earlier session, or a message without a String id, fails this
            // test.
            boolean isCurrentSession = session != null && (endSessionId instanceof String && (((String) endSessionId).equals(session.sessionId)));
            boolean isInForeground = (manager.sessionStarted && manager.isForeground);
            if (isCurrentSession && isInForeground) {
                manager.currentSession.latestEndTime = System.currentTimeMillis();
                manager.store.saveSession(manager.currentSession);
                manager.scheduleEndCheck((String) endSessionId);
                manager.checkForegroundChange();
            } else {
                manager.store.writeSessionToPrefs("");
                manager.checkForegroundChange();
            }
        }
    }
}
