/*
 * Forwards the APM observer's app-level transitions into BackgroundStateTracker and leaves the
 * per-activity and fragment callbacks empty. onFront marks the tracker as foreground and
 * onBackground marks it as background. In the main process, each call also recreates or deletes
 * the shared foreground marker file and notifies the tracker's listeners.
 */
package app.audit.background;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.services.apm.api.IActivityLifeObserver;

public class ActivityLifeObserver2 implements IActivityLifeObserver {
    public final BackgroundStateTracker tracker;

    public ActivityLifeObserver2(BackgroundStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
    public void onChange(Activity activity, Fragment fragment) {
    }

    @Override
    public void onFront(Activity activity) {
        tracker.setBackground(false);
    }

    @Override
    public void onBackground(Activity activity) {
        tracker.setBackground(true);
    }
}
