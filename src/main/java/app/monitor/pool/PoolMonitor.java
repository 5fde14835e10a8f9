package app.monitor.pool;

import android.os.HandlerThread;

/**
 * The thread on which the shared thread pools are watched. It is started when this class is first
 * used, which the pools trigger by reading {@link #thread}.
 */
public class PoolMonitor {

    public static final HandlerThread thread;

    static {
        thread = new HandlerThread("PoolMonitor");
        thread.start();
    }
}
