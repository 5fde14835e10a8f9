package app.video.player.stats;

import android.content.Context;

/**
 * The network side of a player's event logger: its connectivity monitor and whether monitoring
 * is on. StartMonitorTask and StopMonitorTask switch it on the monitor's executor.
 */
public final class NetworkManager {
    public final ConnectivityMonitor monitor;
    public volatile boolean monitoring;

    public NetworkManager(Context context) {
        this.monitor = new ConnectivityMonitor(context);
    }

    /** Starts monitoring on the monitor's executor. */
    public void start() {
        ConnectivityMonitor.runOn(monitor.executor, new Runnable() {
            @Override
            public void run() {
                monitor.start();
                monitoring = true;
            }
        });
    }

    /** The last network type seen, or -1 when none or not monitoring. */
    public int getNetworkType() {
        return monitoring ? monitor.networkType : -1;
    }
}
