/*
 * Manages lifecycle listeners and reports the current activity name and whether the app is in the
 * foreground.
 */
package apm.registry.lifecycle;

public interface LifecycleMonitor {

    void addListener(ActivityCallbacks listener);

    void removeListener(ActivityCallbacks listener);

    String getActivityName();

    boolean isForeground();
}
