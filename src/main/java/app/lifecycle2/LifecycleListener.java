/*
 * Callbacks for lifecycle start, stop and destroy, for an activity being attached, and for a
 * transition from one activity to another that is flagged by isStart.
 */
package app.lifecycle2;

import android.app.Activity;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    void onActivityAttached(Activity activity);

    void onActivityTransition(Activity from, Activity to, boolean isStart);

}
