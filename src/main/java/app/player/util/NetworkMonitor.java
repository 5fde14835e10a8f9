package app.player.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread on which the player's network helpers run. start() creates it once per
 * process; later calls keep the running thread.
 */
public final class NetworkMonitor {
    private static HandlerThread thread;
    private static Handler handler;

    private NetworkMonitor() {
    }

    public static synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("player-net-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The monitor thread's handler, or null before start(). */
    public static synchronized Handler getHandler() {
        return handler;
    }

    public static synchronized boolean isStarted() {
        return thread != null;
    }
}
