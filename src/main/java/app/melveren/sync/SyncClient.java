package app.melveren.sync;

import android.os.Handler;
import android.os.Looper;

import app.net.intercept.NetInterceptor;
import app.net.intercept.RequestBase;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The network config installed as NetInterceptor.config. Each outgoing request gives it a chance
 * to refresh the config: at once when immediate is set, otherwise once after a delay, with
 * requests in between folded into the pending refresh.
 */
public class SyncClient implements NetInterceptor.Config<RequestBase> {
    /** Hosts whose plain-http API requests are reported (and refused when the intercept is on). */
    public final Set<String> apiHosts = new CopyOnWriteArraySet<>();

    /** Refresh on every request instead of once per delay window. */
    public volatile boolean immediate;

    public final Runnable syncTask;
    public final long delayMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean scheduled = new AtomicBoolean(false);

    public SyncClient(Runnable syncTask, long delayMs) {
        this.syncTask = syncTask;
        this.delayMs = delayMs;
    }

    /**
     * Runs the refresh on the calling thread.
     */
    public void syncNow() {
        syncTask.run();
    }

    /**
     * Posts one refresh delayMs from now unless one is already waiting.
     */
    public void scheduleSync() {
        if (scheduled.compareAndSet(false, true)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduled.set(false);
                    syncTask.run();
                }
            }, delayMs);
        }
    }
}
