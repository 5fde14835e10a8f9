package app.player.stats;

/**
 * Adds a route listener to the manager's list on the manager's handler thread; a listener already
 * in the list is not added twice.
 */
public final class EnqueueTask implements Runnable {
    public final AudioRouteManager manager;
    public final AudioRouteManager.RouteListener listener;

    public EnqueueTask(AudioRouteManager manager, AudioRouteManager.RouteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener != null && !this.manager.listeners.contains(this.listener)) {
            this.manager.listeners.add(this.listener);
        }
    }
}
