package sdk.tracker.applog.launch;

import analytics.sdk.Analytics;
import app.lifecycle.ActivityTracker;
import sdk.tracker.applog.engine.EventDispatcher;

/**
 * Starts page tracking once the dispatcher is up: the shared ActivityTracker is registered for
 * the application's activity callbacks, so every resume and pause becomes a page record. With
 * auto-tracking off in the config nothing is registered.
 */
public class LaunchMonitor {
    public final EventDispatcher dispatcher;

    public LaunchMonitor(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (!dispatcher.config.config.autoTrack) {
            return;
        }
        synchronized (Analytics.class) {
            if (Analytics.sensitiveStore == null) {
                ActivityTracker tracker = new ActivityTracker(null);
                Analytics.sensitiveStore = tracker;
                dispatcher.application.registerActivityLifecycleCallbacks(tracker);
            }
        }
    }
}
