package app.player.stats;

/**
 * First detection of the audio route, run in the background when the manager is created; it only
 * fills the state if no receiver event or getter has filled it first.
 */
public final class InitialDetectTask implements Runnable {
    public final AudioRouteManager manager;

    public InitialDetectTask(AudioRouteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AudioRouteManager m = this.manager;
        if (m.routeState == 65280) {
            m.routeState = m.detectRoute(m.context);
        }
    }
}
