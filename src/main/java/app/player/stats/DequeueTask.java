package app.player.stats;

/**
 * Removes a route listener from the manager's list on the manager's handler thread.
 */
public final class DequeueTask implements Runnable {
    public final AudioRouteManager manager;
    public final AudioRouteManager.RouteListener listener;

    public DequeueTask(AudioRouteManager manager, AudioRouteManager.RouteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.manager.listeners.remove(this.listener);
    }
}
