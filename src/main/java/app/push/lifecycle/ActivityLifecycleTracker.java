package app.push.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.push.bridge.PushTokenListener;

/**
 * Tracks how many activities of the app are started; callbacks is what gets registered for it.
 */
public class ActivityLifecycleTracker implements PushTokenListener {
    public final Application application;
    private int startedCount;

    public final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public ActivityLifecycleTracker(Application application) {
        this.application = application;
    }

    public int getStartedCount() {
        return startedCount;
    }
}
