/*
 * Keeps the shared state that the start, end, foreground, background and handler code read and
 * change. This covers the started, foreground and active flags, the current session, and a pending
 * list held until the pending flush runs. Sessions flushed before that flush wait in the list;
 * after it, they are reported straight through the store. One delayed handler message drives end
 * checks for the current session. checkForegroundChange posts a foreground or background task when
 * the provider disagrees with the stored flag.
 */
package app.session.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.log.data.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages session lifecycle: start, foreground changes, resume and end.
 * Choreographs persistence and reporting via {@link TaskSessionStore}.
 */
public class SessionManager {

    /**
     * Created once through double-checked locking; volatile makes the published instance visible
     * to other threads.
     */
    public static volatile SessionManager instance;
    /**
     * Set from outside; while it is null, checkForegroundChange does nothing.
     */
    public static volatile ForegroundProvider foregroundProvider;

    public TaskSessionStore store;

    // Basic states
    public boolean sessionStarted = true;
    public volatile boolean isForeground;
    /**
     * Becomes true on a foreground switch after a start, and the end task reports only when it is
     * true.
     */
    public boolean sessionActive;

    /**
     * The reference point for the end task's 30s discard rule; each start task replaces it.
     */
    public long lastActiveTime = System.currentTimeMillis();

    // Current session
    public SessionInfo currentSession;

    // Pending sessions before session end is confirmed
    public final List<SessionInfo> pendingSessions = new ArrayList<>();
    /**
     * Stays false until flushPendingTask runs, and decides whether flushCurrentSessionTask reports
     * a session or holds it.
     */
    public boolean pendingFlushed = false;

    public Handler handler;

    // Tasks
    public final Runnable flushCurrentSessionTask = new Runnable() {
        @Override
        public void run() {
            if (currentSession != null) {
                // Example: a session flushed 10s after start is held, and the pending flush at
                // about 30s reports it together with the rest.
                if (pendingFlushed) {
                    store.reportSession(currentSession);
                } else {
                    pendingSessions.add(currentSession);
                }
                currentSession = null;
                store.writeSessionToPrefs("");
            }
        }
    };

    public final Runnable flushPendingTask = new Runnable() {
        @Override
        public void run() {
            pendingFlushed = true;
            // report all pending sessions
            List<SessionInfo> copy = new ArrayList<>(pendingSessions);
            for (SessionInfo sessionInfo : copy) {
                store.reportSession(sessionInfo);
            }
            pendingSessions.clear();
        }
    };

    /**
     * Building the store also queues the restore of any snapshot left from an earlier run.
     */
    public SessionManager(Context context) {
        context.getApplicationContext();
        this.store = new TaskSessionStore(context);
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new SessionHandler(this, TaskExecutor.getInstance().getLooper());
                }
            }
        }
        return handler;
    }

    public void scheduleEndCheck(String sessionId) {
        Handler h = getHandler();
        // Removing first leaves at most one end check queued on this handler; 5000 ms later the
        // handler tests whether the id is still current.
        h.removeMessages(1);
        h.sendMessageDelayed(Message.obtain(h, 1, sessionId), 5000L);
    }

    public void checkForegroundChange() {
        ForegroundProvider provider = foregroundProvider;
        if (provider != null) {
            boolean fgNow = provider.isForeground();
            // A task is posted only on a mismatch, and each task checks the flag again, so a
            // duplicate post returns early.
            if (isForeground != fgNow) {
                if (fgNow) {
                    long timestamp = System.currentTimeMillis();
                    TaskExecutor.getInstance().execute(new SessionForegroundTask(this, timestamp));
                } else {
                    long timestamp = System.currentTimeMillis();
                    TaskExecutor.getInstance().execute(new SessionResumeTask(this, timestamp));
                }
            }
        }
    }

}
