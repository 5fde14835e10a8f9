/*
 * Tracks whether the app has a started activity and passes each activity lifecycle callback on to
 * registered ActivityCallbacks listeners. It registers itself with the Application when
 * constructed. It counts starts and stops to catch the 0-to-1 and 1-to-0 changes that fire onFront
 * and onBackground. It keeps a weak reference to the last resumed activity for getActivityName.
 * Before each dispatch the listeners are copied to an array under a lock, so they run without the
 * lock held.
 */
package apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apm.registry.lifecycle.ActivityCallbacks;
import apm.registry.lifecycle.LifecycleMonitor;
import apm.util.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks, LifecycleMonitor {
    public WeakReference<Activity> currentActivityRef;
    public final ArrayList<ActivityCallbacks> listeners = new ArrayList<>();
    /**
     * Set when an activity stops for a configuration change, so the restart that follows is not
     * counted a second time.
     */
    public boolean skipNextStart;
    public int startedActivityCount;
    /**
     * Volatile because isForeground may be read from threads other than the one delivering
     * lifecycle callbacks.
     */
    public volatile boolean foreground;

    public AppForegroundTracker() {
        Application app = AppContext.application;
        // Unregistering first stops a second registration of the same instance from doubling every
        // callback.
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public String getActivityName() {
        WeakReference<Activity> ref = currentActivityRef;
        if (ref == null) {
            return "";
        }
        Activity activity = ref.get();
        // Gives an empty string when no activity has resumed yet or the resumed one has been
        // collected; getCanonicalName itself returns null for anonymous and local classes.
        return activity != null ? activity.getClass().getCanonicalName() : "";
    }

    @Override
    public void addListener(ActivityCallbacks listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ActivityCallbacks listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Copies the list under the lock so dispatch can run unlocked and a listener may add or remove
     * listeners from inside its callback; it gives an empty array rather than null.
     */
    public final Object[] getListenersSnapshot() {
        Object[] snapshot = null;
        synchronized (this.listeners) {
            if (this.listeners.size() > 0) {
                snapshot = this.listeners.toArray();
            }
        }
        return snapshot == null ? new Object[0] : snapshot;
    }

    @Override
    public boolean isForeground() {
        return this.foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (Object obj : getListenersSnapshot()) {
            ((ActivityCallbacks) obj).onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Object obj : getListenersSnapshot()) {
            ((ActivityCallbacks) obj).onActivityStarted(activity);
        }
        // Example: one activity gives a count of 1. Rotating stops it with
        // isChangingConfigurations true, so the count stays 1. The recreated activity's start
        // lands here and only clears the flag, so neither onBackground nor onFront fires.
        if (this.skipNextStart) {
            this.skipNextStart = false;
            return;
        }
        int i = this.startedActivityCount + 1;
        this.startedActivityCount = i;
        // Only the first started activity makes the app foreground; the per-activity
        // onActivityStarted callbacks above have already run by this point.
        if (i == 1) {
            this.foreground = true;
            for (Object obj2 : getListenersSnapshot()) {
                ((ActivityCallbacks) obj2).onFront(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivityRef = new WeakReference<>(activity);
        for (Object obj : getListenersSnapshot()) {
            ((ActivityCallbacks) obj).onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Object obj : getListenersSnapshot()) {
            ((ActivityCallbacks) obj).onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean isChangingConfig = activity.isChangingConfigurations();
        // No listener is told of this stop and the count is not lowered; the skipped restart keeps
        // the balance.
        if (isChangingConfig) {
            this.skipNextStart = true;
            return;
        }
        int i = this.startedActivityCount - 1;
        this.startedActivityCount = i;
        // The last stop that is not a configuration change sets foreground to false and calls
        // onBackground.
        if (i == 0) {
            this.foreground = false;
            for (Object obj : getListenersSnapshot()) {
                ((ActivityCallbacks) obj).onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
