/*
 * Tracks the app's activities from lifecycle callbacks. It keeps a creation-ordered list, a list
 * of resumed activities, a set of started activities and a background flag. The flag flips when
 * the first activity resumes and when the last started one stops, and each flip notifies the
 * registered ForegroundListeners. The collections are filled only by StackLifecycleCallbacks, so
 * they stay empty until an instance of it receives lifecycle events. Callbacks and the
 * synchronized queries share the ActivityStack.class monitor. getTopActivity and getActivityBelow
 * take no lock of their own and are reached under that lock through getCurrentActivity and
 * getPreviousActivity.
 */
package app.slide.preview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import j.g.n.g.weak.WeakSet;

/**
 * Stack of current created activities (Activity.onCreate was called)
 */
public final class ActivityStack {

    /**
     * Builds an exactly sized array in creation order, oldest first, so toArray fills it instead
     * of allocating another.
     */
    public static synchronized Activity[] getActivities() {
        return createdActivities.toArray(new Activity[createdActivities.size()]);
    }

    /**
     * Returns a copy of the created activities, oldest first, so later stack changes do not
     * affect the returned list.
     */
    public static synchronized List<Activity> getActivityStack() {
        return new ArrayList<Activity>(createdActivities);
    }

    /**
     * Reads the newest created activity with no finishing check; returns null when nothing has
     * been created or all have been destroyed.
     */
    public static Activity getTopActivity() {
        return createdActivities.isEmpty()? null : createdActivities.getLast();
    }

    /**
     * Pops finishing activities off the end until a live one or an empty list remains, so it
     * changes createdActivities as a side effect; e.g. [A, B, C] with C finishing removes C and
     * returns B.
     */
    public static synchronized Activity getCurrentActivity() {
        Activity top = getTopActivity();
        while (top != null && top.isFinishing()) {
            createdActivities.removeLast();
            top = getTopActivity();
        }
        return top;
    }

    /**
     * Scans newest to oldest; after meeting the given activity it returns the first later-scanned
     * entry that is not finishing. E.g. [A, B, C] with B finishing and activity C returns A; an
     * activity not in the list gives null. Finishing entries are skipped, not removed.
     */
    public static Activity getActivityBelow(Activity activity) {
        boolean see = false;
        for (int i = createdActivities.size()-1; i >= 0; i--) {
            if (see) {
                Activity activityInTheStack = createdActivities.get(i);
                if (activityInTheStack != null && !activityInTheStack.isFinishing()) {
                    return activityInTheStack;
                }
            }
            else {
                if (createdActivities.get(i) == activity) {
                    see = true;
                }
            }
        }
        return null;
    }

    /**
     * The current activity is found first, which also trims finishing entries from the top, so the
     * result is the nearest live activity beneath it.
     */
    public static synchronized Activity getPreviousActivity() {
        return getActivityBelow(getCurrentActivity());
    }

    public static interface ForegroundListener {
        public abstract void onForeground();
        public abstract void onBackground();
    }

    public static class StackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing before adding keeps each activity at most once and moves it to the newest
            // position.
            synchronized (ActivityStack.class) {
                createdActivities.remove(activity);
                createdActivities.add(activity);
            }
        }

        @Override public void onActivityStarted(Activity activity) {
            synchronized (ActivityStack.class) {
                startedActivities.add(activity);
            }
        }

        @Override public void onActivityResumed(Activity activity) {
            synchronized (ActivityStack.class) {
                // The transition is handled before recording the resume, and inBackground is
                // cleared first, so listeners fire once per return to the foreground.
                if (inBackground) {
                    inBackground = false;
                    if (!foregroundListeners.isEmpty()) {
                        for (ForegroundListener listener : foregroundListeners) {
                            if (null != listener) {
                                listener.onForeground();
                            }
                        }
                    }
                }
                // Same remove-then-add rule as the created list: no duplicates, and the latest
                // resumed activity is last.
                resumedActivities.remove(activity);
                resumedActivities.add(activity);
            }
        }

        @Override public void onActivityPaused(Activity activity) {
            synchronized (ActivityStack.class) {
                // Pausing does not touch inBackground; only onActivityStopped can move the app to
                // the background.
                resumedActivities.remove(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (ActivityStack.class) {
                startedActivities.remove(activity);
                // Background is entered only when the last started activity stops; e.g. with A and
                // B started, stopping A leaves B in the set and no listener is called.
                if (!inBackground && startedActivities.isEmpty()) {
                    inBackground = true;
                    if (!foregroundListeners.isEmpty()) {
                        for (ForegroundListener listener: foregroundListeners) {
                            if (null != listener) {
                                listener.onBackground();
                            }
                        }
                    }
                }
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStack.class) {
                // Destroyed activities leave the created list here; finishing ones may also be
                // dropped earlier by getCurrentActivity.
                createdActivities.remove(activity);
            }
        }
    }

    // Activity in the stack is ordered by activity creation time in ascending order,
    // current activity is at the end of activities.
    public static LinkedList<Activity> createdActivities = new LinkedList<Activity>();

    public static LinkedList<Activity> resumedActivities = new LinkedList<Activity>();

    public static final WeakSet<Activity> startedActivities = new WeakSet<Activity>();

    // True until the first activity resumes, and again once no activity is started.
    public static boolean inBackground = true;

    public static final WeakSet<ForegroundListener> foregroundListeners = new WeakSet<ForegroundListener>();

    /**
     * The contains check makes a repeated registration of the same listener a no-op.
     */
    public static synchronized void addForegroundListener(ForegroundListener foregroundListener) {
        if (!foregroundListeners.contains(foregroundListener)) {
            foregroundListeners.add(foregroundListener);
        }
    }
}
