package app.player.stats;

public final class ValueUpdater implements Runnable {
    public final AudioRouteManager owner;

    public ValueUpdater(AudioRouteManager audioRouteManager) {
        this.owner = audioRouteManager;
    }

    @Override
    public final void run() {
        AudioRouteManager manager = this.owner;
        // Recomputes value from the manager's current source each time it runs.
        manager.value = manager.computeValue(manager.source);
    }
}
