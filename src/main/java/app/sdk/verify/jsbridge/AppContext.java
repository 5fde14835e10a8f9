package app.sdk.verify.jsbridge;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen a JsBridge works for; kept weakly so the bridge does not hold a finished activity.
 */
public class AppContext {

    private final WeakReference<Activity> activityRef;

    public AppContext(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }
}
