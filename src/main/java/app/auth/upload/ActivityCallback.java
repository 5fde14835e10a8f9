package app.auth.upload;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Starts tracking whether the app is in the background for the cert manager: once run, every
 * activity start and stop of the app updates BytedCertManager.isBackground (true while no activity
 * of the app is started). The tracking is registered once per process.
 */
public class ActivityCallback implements Runnable {
    private static volatile boolean registered;
    public final BytedCertManager manager;

    public ActivityCallback(BytedCertManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context context = manager.appContext;
        if (!(context instanceof Application)) {
            return;
        }
        synchronized (ActivityCallback.class) {
            if (registered) {
                return;
            }
            registered = true;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
                BytedCertManager.isBackground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0) {
                    started--;
                }
                BytedCertManager.isBackground = started == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
