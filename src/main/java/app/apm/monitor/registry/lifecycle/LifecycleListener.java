package app.apm.monitor.registry.lifecycle;

import android.app.Activity;

import apm.registry.lifecycle.ActivityCallbacks;

/**
 * Lifecycle hooks that do nothing, so a listener overrides only the events it needs.
 */
public abstract class LifecycleListener implements ActivityCallbacks {

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onFront(Activity activity) {
    }

    @Override
    public void onBackground(Activity activity) {
    }
}
