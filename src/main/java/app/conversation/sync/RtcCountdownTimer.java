package app.conversation.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import im.link.LinkLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the sync state of each inbox and resyncs an inbox when its pushed stream can no longer be
 * trusted: at once (syncInbox, e.g. on a cursor gap) or after a countdown (startCountdown, e.g.
 * after a stranger message, so that a burst of them causes one sync). A sync is handed to the
 * registered SyncListeners (the inbox pullers); an inbox that is already syncing is not synced
 * again until setState moves it back to STATE_IDLE (the init pull does so when it is done).
 */
public class RtcCountdownTimer {

    /** The inbox is in step with the server. */
    public static final int STATE_IDLE = 0;
    /** A countdown to a sync runs. */
    public static final int STATE_COUNTDOWN = 1;
    /** A sync was handed to the listeners and has not finished. */
    public static final int STATE_SYNCING = 2;

    /** Delay of a countdown sync. */
    public static final long COUNTDOWN_MILLIS = 3000L;

    /** Pulls the messages of an inbox; reason is the caller's reason code (2: new-message notify). */
    public interface SyncListener {
        void onSyncInbox(int inboxType, int reason);
    }

    private static final RtcCountdownTimer INSTANCE = new RtcCountdownTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseIntArray states = new SparseIntArray();
    private final SparseArray<Runnable> countdowns = new SparseArray<>();
    private final List<SyncListener> listeners = new CopyOnWriteArrayList<>();

    RtcCountdownTimer() {
    }

    public static RtcCountdownTimer getInstance() {
        return INSTANCE;
    }

    public void addSyncListener(SyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncListener(SyncListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getState(int inboxType) {
        return states.get(inboxType, STATE_IDLE);
    }

    /** Sets the state of the inbox; any other state than STATE_COUNTDOWN drops a running countdown. */
    public synchronized void setState(int inboxType, int state) {
        LinkLog.logDebug("RtcCountdownTimer setState, inbox:" + inboxType + ", state:" + state);
        if (state != STATE_COUNTDOWN) {
            cancelCountdownLocked(inboxType);
        }
        states.put(inboxType, state);
    }

    /**
     * Starts the countdown to a sync of the inbox; a countdown that already runs is kept (not
     * restarted), and an inbox that is syncing gets none.
     */
    public synchronized void startCountdown(final int inboxType, final int reason) {
        if (countdowns.get(inboxType) != null || getState(inboxType) == STATE_SYNCING) {
            return;
        }
        Runnable countdown = new Runnable() {
            @Override
            public void run() {
                synchronized (RtcCountdownTimer.this) {
                    if (countdowns.get(inboxType) != this) {
                        return;
                    }
                    countdowns.remove(inboxType);
                    states.put(inboxType, STATE_IDLE);
                }
                syncInbox(inboxType, reason);
            }
        };
        countdowns.put(inboxType, countdown);
        states.put(inboxType, STATE_COUNTDOWN);
        handler.postDelayed(countdown, COUNTDOWN_MILLIS);
    }

    /** Stops the countdown of the inbox, if one runs; the inbox goes back to STATE_IDLE. */
    public synchronized void clearCountdown(int inboxType, int reason) {
        if (cancelCountdownLocked(inboxType)) {
            states.put(inboxType, STATE_IDLE);
            LinkLog.logDebug("RtcCountdownTimer clearCountdown, inbox:" + inboxType + ", reason:" + reason);
        }
    }

    /** Syncs the inbox now (a running countdown is dropped), unless it is syncing already. */
    public void syncInbox(int inboxType, int reason) {
        synchronized (this) {
            cancelCountdownLocked(inboxType);
            if (getState(inboxType) == STATE_SYNCING) {
                LinkLog.logDebug("RtcCountdownTimer syncInbox skipped, syncing, inbox:" + inboxType);
                return;
            }
            states.put(inboxType, STATE_SYNCING);
        }
        LinkLog.logDebug("RtcCountdownTimer syncInbox, inbox:" + inboxType + ", reason:" + reason + ", listeners:" + listeners.size());
        if (listeners.isEmpty()) {
            // Nobody pulls this inbox: it stays in step as far as this timer can tell.
            setState(inboxType, STATE_IDLE);
            return;
        }
        for (SyncListener listener : listeners) {
            listener.onSyncInbox(inboxType, reason);
        }
    }

    private boolean cancelCountdownLocked(int inboxType) {
        Runnable countdown = countdowns.get(inboxType);
        if (countdown == null) {
            return false;
        }
        countdowns.remove(inboxType);
        handler.removeCallbacks(countdown);
        return true;
    }
}
