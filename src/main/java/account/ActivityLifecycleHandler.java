package account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import account.token.TokenBeatManager;

/**
 * Follows the app's activities for the token heartbeat: when the app comes back to the foreground
 * (its first activity started again), a beat is sent at once instead of waiting for the next poll.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;
    private boolean wentBackground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && wentBackground) {
            wentBackground = false;
            TokenBeatManager manager = TokenBeatManager.instance;
            if (TokenBeatManager.initialized && manager != null) {
                manager.beat(false, false);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            wentBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
