package app.player.stats;

public final class ValueUpdater implements Runnable {
    public final AudioRouteManager owner;

    public ValueUpdater(AudioRouteManager audioRouteManager) {
        this.owner = audioRouteManager;
    }

    @Override
    public final void run() {
        AudioRouteManager manager = this.owner;
        // Recomputes the route state from the manager's context each time it runs.
        manager.routeState = manager.detectRoute(manager.context);
    }
}
