package app.video.player.stats;

/** Stops a network manager's connectivity monitoring; runs on the monitor's executor. */
public final class StopMonitorTask implements Runnable {
    public final ConnectivityMonitor monitor;
    public final NetworkManager manager;

    public StopMonitorTask(ConnectivityMonitor monitor, NetworkManager manager) {
        this.monitor = monitor;
        this.manager = manager;
    }

    @Override
    public void run() {
        monitor.stop();
        manager.monitoring = false;
    }
}
