package app.video.player.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Watches connectivity changes for a player's event logger: while started, a receiver records the
 * current network type (-1 none, else ConnectivityManager's type). Start and stop run on the
 * monitor's own single-thread executor.
 */
public final class ConnectivityMonitor {
    public final Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile int networkType = -1;
    public volatile boolean started;
    private BroadcastReceiver receiver;

    public ConnectivityMonitor(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Runs the task on the executor, or inline when the executor no longer takes tasks. */
    public static void runOn(ExecutorService executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            task.run();
        }
    }

    public synchronized void start() {
        if (started || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                update();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        started = true;
        update();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered.
        }
        receiver = null;
    }

    private void update() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            networkType = info == null || !info.isConnected() ? -1 : info.getType();
        } catch (RuntimeException e) {
            networkType = -1;
        }
    }
}
