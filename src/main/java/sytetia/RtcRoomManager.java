package sytetia;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets SyteTia.waitForInstallInfo block until the install finishes: the waiting thread waits on
 * lock, and notifyFinish (from InstallFinishListener) wakes it.
 */
public class RtcRoomManager {

    /**
     * Set by a newer way of waiting for the install; while it is set, the blocking wait is skipped.
     */
    public static final AtomicReference<Object> sInstallFinishRef = new AtomicReference<>();

    /** The blocking wait happens once per process. */
    public static volatile boolean sWaited;

    /** Waits 4000 ms instead of 1500 ms. */
    public static volatile boolean sUseLongTimeout;

    public final Object lock = new Object();
    public final AtomicBoolean registered = new AtomicBoolean(false);
    public volatile boolean finished;

    public void notifyFinish() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }
}
