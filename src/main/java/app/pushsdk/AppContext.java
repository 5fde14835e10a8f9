/*
 * Stores the process Application and registers the shared activity observer on it, and the atomic
 * flag makes repeated or concurrent init calls return without registering again.
 */
package app.pushsdk;

import android.app.Application;

import app.lifecycle4.ActivityObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppContext {
    public static volatile Application application;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Application app) {
        if (initialized.getAndSet(true)) {
            return;
        }
        application = app;
        application.registerActivityLifecycleCallbacks(ActivityObserver.getInstance());
    }
}
