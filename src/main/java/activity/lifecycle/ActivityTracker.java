/*
 * Keeps one shared tracker slot and maps each activity to its lifecycle listener. Because the keys
 * are weak, an entry goes away once its activity is collected.
 */
package activity.lifecycle;

import activity.lifecycle.listener.LifecycleListener;

import android.app.Activity;

import java.util.LinkedList;
import java.util.WeakHashMap;

public final class ActivityTracker {

    public static volatile ActivityTracker instance;
    public WeakHashMap<Activity, LifecycleListener> activityMap = new WeakHashMap<>();

    public ActivityTracker() {
        new LinkedList<>();
    }
}
